// Stand-in for the Teamcenter rich client API: a dataset; its named references are files in the volume folder and forms.
package com.teamcenter.rac.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The named references are two parallel lists: "ref_list" (the components) and "ref_names" (the
 * name each is held under, such as "CATPart" or "CMI2BBInfo").
 */
public class TCComponentDataset extends TCComponent {
	protected TCComponentDataset(TCSession session, TCComponentType type, String uid) {
		super(session, type, uid);
		values.put("ref_list", new ArrayList<Object>());
		values.put("ref_names", new ArrayList<Object>());
	}

	@SuppressWarnings("unchecked")
	private List<Object> refs() {
		return (List<Object>) values.get("ref_list");
	}

	@SuppressWarnings("unchecked")
	private List<Object> refNames() {
		return (List<Object>) values.get("ref_names");
	}

	public void addNamedReference(TCComponent component, String refName) throws TCException {
		checkWritable();
		refs().add(component);
		refNames().add(refName);
		setValue("ref_list", refs());
	}

	public void removeNamedReference(String refName) throws TCException {
		checkWritable();
		for (int i = refNames().size() - 1; i >= 0; i--) {
			if (refName.equals(refNames().get(i))) {
				refNames().remove(i);
				refs().remove(i);
			}
		}
		setValue("ref_list", refs());
	}

	public TCComponent getNamedRefComponent(String refName) throws TCException {
		TCComponent[] components = getNamedRefComponents(refName);
		return components.length == 0 ? null : components[0];
	}

	public TCComponent[] getNamedRefComponents(String refName) throws TCException {
		List<TCComponent> list = new ArrayList<TCComponent>();
		for (int i = 0; i < refNames().size(); i++) {
			if (refName.equals(refNames().get(i))) {
				list.add((TCComponent) refs().get(i));
			}
		}
		return list.toArray(new TCComponent[0]);
	}

	public TCComponent[] getNamedReferences() throws TCException {
		return refs().toArray(new TCComponent[0]);
	}

	/** The original names of the files held under the named reference. */
	public String[] getFileNames(String refName) throws TCException {
		List<String> names = new ArrayList<String>();
		for (TCComponent c : getNamedRefComponents(refName)) {
			if (c instanceof TCComponentTcFile file) {
				names.add(file.getProperty("original_file_name"));
			}
		}
		return names.toArray(new String[0]);
	}

	/** Copies the file of the named reference with that original name into the folder. */
	public File getFile(String refName, String fileName, String directory) throws TCException {
		for (TCComponent c : getNamedRefComponents(refName)) {
			if (c instanceof TCComponentTcFile file && (fileName == null || fileName.equals(file.getProperty("original_file_name")))) {
				return file.getFile(directory);
			}
		}
		return null;
	}

	public File getFile(String refName, String fileName, Object directory) throws TCException {
		return getFile(refName, fileName, directory == null ? null : directory.toString());
	}

	/** Imports the local files under the named references, replacing the files held under them. */
	public void setFiles(String[] paths, String[] refNames) throws TCException {
		checkWritable();
		for (int i = 0; i < paths.length; i++) {
			for (int j = refNames().size() - 1; j >= 0; j--) {
				if (refNames[i].equals(refNames().get(j)) && refs().get(j) instanceof TCComponentTcFile) {
					refNames().remove(j);
					refs().remove(j);
				}
			}
		}
		for (int i = 0; i < paths.length; i++) {
			refs().add(session.getStore().importFile(new File(paths[i])));
			refNames().add(refNames[i]);
		}
		setValue("ref_list", refs());
	}

	public void setFiles(String[] paths, String[] fileTypes, String[] subTypes, String[] refNames) throws TCException {
		setFiles(paths, refNames);
	}

	/** The stand-in keeps one version of each dataset. */
	public TCComponentDataset[] getAllVersions() throws TCException {
		return new TCComponentDataset[] { this };
	}

	static File copy(File from, File to) throws TCException {
		try {
			Files.createDirectories(to.getAbsoluteFile().getParentFile().toPath());
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return to;
		} catch (IOException e) {
			throw new TCException("Cannot copy " + from + " to " + to + ": " + e);
		}
	}
}
