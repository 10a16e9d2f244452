/*
 * Runs a pipe-separated command sent as a POST body, then echoes it back as HTML. GET only returns
 * a fixed notice page. doPost resolves the body's second field against the CMIXMAP directory and
 * rejects it unless its canonical form lies inside that root. It rebuilds the command with the
 * absolute path and hands it to ListenerCommand. escapeHtml and isInside are the helpers for the
 * echo and for the root check.
 */
package com.caltelix.cmi.r2.aws;

import com.caltelix.cmi.r2.core.commands.ListenerCommand;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CMIRIIServlet extends HttpServlet {

  private static final long serialVersionUID = -5015217856306606849L;

  public CMIRIIServlet() {

  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    response.setContentType("text/html");
    PrintWriter writer = response.getWriter();
    writer.println("<html><body>");
    writer.println("<h3>Action GET is not supported.</h3>");
    writer.println("</body></html>");
  }


  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    response.setContentType("text/html");
    PrintWriter writer = response.getWriter();
    writer.println("<html><body>");
    writer.println("<h3>Test POST</h3>");
    // Lines are joined with no separator, so line breaks in the body vanish rather than separating
    // fields.
    String requestBody = request.getReader().lines().collect(Collectors.joining());
    System.out.println("doPost: " + requestBody);
    // CMI_SEND_CATIA|widgetSDVID|widgetType|catia-xml-user-name(optional)|pid(optional)
    String[] requestParts = requestBody.split(Pattern.quote("|"));
    String catiaRoot = System.getenv("CMIXMAP");
    if (catiaRoot == null || catiaRoot.isEmpty()) {
      System.err.println("Error: Environment variable CMIXMAP not defined.");
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      return;
    }
    if (requestParts.length < 3) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    }
    // the requested path has to stay inside CMIXMAP
    File requestedFile = new File(catiaRoot, requestParts[1]);
    if (!isInside(new File(catiaRoot), requestedFile)) {
      System.err.println("Error: Path is outside of CMIXMAP: " + requestParts[1]);
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }
    String absolutePath = requestedFile.getAbsolutePath();
    String widgetType = requestParts[2];
    // An empty fourth field arrives as "", not null. user is null only when there are 3 parts, and
    // then pid is null as well.
    String user = requestParts.length > 3 ? requestParts[3] : null;
    String pid = requestParts.length > 4 ? requestParts[4] : null;
    String command = "CMI_SEND_CATIA|" + absolutePath + "|" + widgetType;
    // optionale Parameter:
    if (user != null || pid != null) {
      // drag & drop user null mit "" auffüllen
      command = command + "|" + (user == null ? "" : user);
      // drag & drop pid null mit "" auffüllen
      command = command + "|" + (pid == null ? "" : pid);
    }
    // call command synchron
    new ListenerCommand(command).run();
    writer.println("<p>started command:</p>");
    writer.println("<p>" + escapeHtml(command) + "</p>");
    writer.println("</body></html>");
  }

  private static String escapeHtml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Canonical paths resolve ".." and symbolic links first. Path.startsWith compares whole name
   * elements, so /d/cmix2 is not inside /d/cmix. Any IOException propagates out of doPost.
   */
  private static boolean isInside(File base, File file) throws IOException {
    return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
  }
}
