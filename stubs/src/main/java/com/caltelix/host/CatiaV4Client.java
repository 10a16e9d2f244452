// Stand-in for CATIA V4's side of the V4 listener (the class comment says what it sends and prints).
package com.caltelix.host;

import com.caltelix.cmi.r2.implementation.NetUtil;
import com.caltelix.cmi.r2.implementation.ObjectManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in for CATIA V4's side of the V4 listener: sends the object manager of a command file,
 * after CAX_MSG, to the listener's port through the project's NetUtil/ObjectManager and prints the
 * answer, a code and a message; for codes 100 to 103 the object manager that comes back is written
 * to the command file's name plus ".answer".
 * Usage: CatiaV4Client <command file> [port, default 17018]
 */
public class CatiaV4Client {

	public static void main(String[] args) throws IOException {
		send(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 17018);
	}

	/** Sends the command file and returns the answer's code, or -1 where none comes back. */
	public static int send(String commandFile, int port) throws IOException {
		ObjectManager request = new ObjectManager();
		request.read(commandFile);
		try (Socket socket = new Socket("localhost", port)) {
			OutputStream out = socket.getOutputStream();
			NetUtil.sendString(out, "CAX_MSG");
			request.writeStream(out);
			out.flush();
			// the code comes as (code + 8192) in two bytes of 7 bits, low first (NetUtil.sendCodeString)
			InputStream in = socket.getInputStream();
			int low = in.read();
			int high = in.read();
			if (high < 0) {
				System.out.println("no answer");
				return -1;
			}
			int code = low + high * 128 - 8192;
			System.out.println(code + " " + NetUtil.receiveString(in));
			if (code >= 100 && code <= 103) {
				ObjectManager answer = new ObjectManager();
				answer.readStream(in);
				answer.write(commandFile + ".answer");
				System.out.println("answer written to " + commandFile + ".answer");
			}
			return code;
		}
	}
}
