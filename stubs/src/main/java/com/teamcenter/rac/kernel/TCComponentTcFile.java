// Stand-in for the Teamcenter rich client API: a file in the volume folder, held by datasets.
package com.teamcenter.rac.kernel;

import java.io.File;

public class TCComponentTcFile extends TCComponent {
	protected TCComponentTcFile(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
	}

	/** The file in the volume folder. */
	File getVolumeFile() {
		return new File(session.getStore().getVolume(), Values.toText(values.get("file_name")));
	}

	/** Copies the file into the folder under its original name. */
	public File getFile(String directory) throws TCException {
		File dir = new File(directory != null ? directory : System.getProperty("java.io.tmpdir"));
		return TCComponentDataset.copy(getVolumeFile(), new File(dir, getProperty("original_file_name")));
	}

	public void setOriginalFileName(TCComponentDataset dataset, String name) throws TCException {
		setValue("original_file_name", name);
	}

	@Override
	protected Object getValue(String name) {
		if ("file_size".equals(name)) {
			return Integer.valueOf((int) getVolumeFile().length());
		}
		return super.getValue(name);
	}

	@Override
	public String toString() {
		return Values.toText(values.get("original_file_name"));
	}
}
