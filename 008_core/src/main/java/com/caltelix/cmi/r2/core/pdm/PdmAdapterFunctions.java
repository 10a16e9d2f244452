/*
 * Resolves a single PDM adapter from the Eclipse extension registry on first use, caches it in a
 * static field, and hands every PDM operation to it through static wrappers. Each wrapper fetches
 * the adapter through getPdmAdapter. When that returns null, the wrapper throws PdmException with
 * the message "Not connected", "No connection!", "login failed" or "logout failed"; isLoggedIn
 * instead answers false. Most wrappers are single calls, but createModel, updateFile and
 * createCatalog chain item creation, file upload and, for the first two, translation in a fixed
 * order. The root-item, selection, revise, browse and settings wrappers catch any Throwable from
 * the adapter and rethrow it as a PdmException that carries only the message.
 */
package com.caltelix.cmi.r2.core.pdm;

import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.sync.CMISyncAbstractObject;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAddArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmDropArguments;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmIdMod;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUpdateArguments;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Helper class for the PDM adapters
 *
 */
public class PdmAdapterFunctions
{
	/**
	 * Extension point queried in the registry; getPdmAdapter accepts it only when exactly one
	 * contribution exists.
	 */
	private static final String EXT_POINT_PDM_ADAPTER	= "com.caltelix.cmi.r2.interfaces.CMIRIIPdmAdapter"; //$NON-NLS-1$
	/**
	 * Attribute of that contribution naming the implementation class that
	 * createExecutableExtension instantiates.
	 */
	private static final String ATT_CLASS		= "class"; //$NON-NLS-1$
	/**
	 * Adapter cache shared by every static method; only getPdmAdapter assigns it and nothing in
	 * this class clears it.
	 */
	private static IPdmAdapter pdmAdapter		= null;
	
	/**
	 * Looks up the adapter lazily. While the cache is null, each call queries the registry,
	 * instantiates the contributed class and stores it. Failures return null instead of throwing;
	 * the wrappers below turn that null into PdmException, or into false in isLoggedIn. A failed
	 * lookup leaves the cache null, so the next call tries again from the registry.
	 */
	public static IPdmAdapter getPdmAdapter()
	{
		if (pdmAdapter == null)
		{
			IConfigurationElement[] cePdmInfos = Platform.getExtensionRegistry().getConfigurationElementsFor(EXT_POINT_PDM_ADAPTER);
			
			// Zero and several contributions are both rejected. With two contributions the debug
			// log shows "[2]" and null is returned without either one being chosen.
			if (cePdmInfos.length != 1)
			{
				DebugOutFunctions.addDebugInfo("found not only one extension for pdm adapter: ["+cePdmInfos.length+"]"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			
			IConfigurationElement ce = cePdmInfos[0];
			if (ce != null)
			{
				try
				{
					// The cast to IPdmAdapter happens here. A contributed class that does not
					// implement it raises ClassCastException, which the Throwable branch below
					// catches.
					pdmAdapter = (IPdmAdapter)ce.createExecutableExtension(ATT_CLASS);
				}
				catch (CoreException aEx)
				{
					// Failures are only logged as warnings, so pdmAdapter stays null and the
					// method returns null.
					DebugOutFunctions.addWarnInfo(aEx.getMessage());
				}
				catch (Throwable t)
				{
					// Also catches errors raised while loading or constructing the contributed
					// class, so none of them leave this getter.
					DebugOutFunctions.addWarnInfo(t.getMessage());
				}
			}
		}

		// Once the cache is set, later calls return it here without touching the registry.
		return pdmAdapter;
	}

	/**
	 * A missing adapter is reported as "logout failed" here rather than "Not connected".
	 */
	public static void logout(IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.logout(statusObject);
		else
			throw new PdmException("logout failed");
	}
	
	/**
	 * Credentials and status object reach the adapter unchanged; with no adapter the message is
	 * "login failed".
	 */
	public static void login(
			String loginUserName,
			String loginUserPassword,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();
		
		if (adapter != null)
			adapter.login(loginUserName, loginUserPassword, statusObject);
		else
			throw new PdmException("login failed");
	}

	/**
	 * Does not throw when the adapter is missing. It answers false, so a caller cannot tell "no
	 * adapter" apart from "not logged in".
	 */
	public static boolean isLoggedIn()
	{
		IPdmAdapter adapter = getPdmAdapter();
		
		if (adapter != null)
			return adapter.isLoggedIn();
		
		return false;
	}

	/**
	 * Runs separately from createModel and forwards directly. It takes a modifiable id
	 * (IPdmIdMod), whereas createModel and createModelPost take IPdmId.
	 */
	public static void createModelPre(String xmapPath,
			IPdmIdMod partIdObject, String fileName, IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.createModelPre(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Builds a model in three adapter calls in a fixed order: create the model item, upload the
	 * file into it, then start translation. Each step consumes the reference produced by the step
	 * before, so the order cannot change. An exception in a later step propagates at once, and
	 * this method does not undo the earlier steps.
	 */
	public static IPdmReferenceObject createModel(String xmapPath,
			IPdmId partIdObject, String fileName,
			IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos,
			IPdmNameValueSet userDefInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
		{
	        IPdmReferenceObject modelReferenceObject = adapter.createModelItem(xmapPath, partIdObject, fileName, catiaInfos, modelInfos, userDefInfos, statusObject);
			
			// catiaInfos must not be null because it is read here. A "preferredFileName" entry
			// changes only the upload name. For example, with fileName "a.CATPart" and
			// preferredFileName "b.CATPart", the item is created with "a.CATPart" and the file is
			// uploaded as "b.CATPart".
			if (catiaInfos.containsName("preferredFileName"))
				fileName = catiaInfos.getValue("preferredFileName");

	        // The reference returned by uploadFile replaces the created one; that uploaded
	        // reference is translated and returned.
	        modelReferenceObject = adapter.uploadFile(modelReferenceObject, xmapPath, fileName, catiaInfos, statusObject);
	        
			adapter.startTranslation(modelReferenceObject, partIdObject, statusObject);

			return modelReferenceObject;
		}
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Forwards the post-creation step to the adapter; nothing links it to createModel inside this
	 * class.
	 */
	public static void createModelPost(IPdmId partIdObject,
			IPdmId fileObject, IPdmNameValueSet catiaInfos,
			IPdmNameValueSet modelInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.createModelPost(partIdObject, fileObject, catiaInfos, modelInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Updates an existing file object, re-uploads it under the CATIA file name the adapter reports
	 * for the updated object, and then starts translation. Unlike createModel, translation is
	 * started with the caller's fileIdObject, not with the reference returned by the upload.
	 */
	public static IPdmReferenceObject updateFile(IPdmId fileIdObject,
			String xmapPath, IPdmId partIdObject,
			IPdmNameValueSet catiaInfos, IPdmNameValueSet modelInfos,
			IPdmNameValueSet userDefInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
		{
			IPdmReferenceObject fileReferenceObject = adapter.updateFileObject(fileIdObject, partIdObject, catiaInfos, modelInfos, userDefInfos, statusObject);
			// The adapter must return a non-null reference here because its CATIA file name is
			// read at once. No preferredFileName override applies on this path.
			String fileName = fileReferenceObject.getCatiaFileName();
			fileReferenceObject = adapter.uploadFile(fileReferenceObject, xmapPath, fileName, catiaInfos, statusObject);
			adapter.startTranslation(fileIdObject, partIdObject, statusObject);
			return fileReferenceObject;
		}
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Single forward: the adapter creates or updates the CGR cache file at cgrPath for the given
	 * CATPart dataset and returns its reference.
	 */
	public static IPdmReferenceObject createOrUpdateCacheCgrFile(IPdmId catPartDataset, String cgrPath,
			IPdmId partIdObject, IPdmNameValueSet catiaInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.createOrUpdateCacheCgrFile(catPartDataset, cgrPath, partIdObject, catiaInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Same shape as the CGR wrapper above, for a JT file at jtPath.
	 */
	public static IPdmReferenceObject createOrUpdateJtFile(IPdmId catPartDataset, String jtPath,
			IPdmId partIdObject, IPdmNameValueSet catiaInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.createOrUpdateJtFile(catPartDataset, jtPath, partIdObject, catiaInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Both arrays are forwarded as given. Any pairing of formats with paths by index is left to
	 * the adapter.
	 */
	public static IPdmReferenceObject[] createOrUpdateDerivedFilesForDrawing(IPdmId catDrawingDataset, String[] drawingFileFormats, String[] drawingFilePaths,
			IPdmId partIdObject, IPdmNameValueSet catiaInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
		{
			return adapter.createOrUpdateDerivedFilesForDrawing(catDrawingDataset, drawingFileFormats, drawingFilePaths, partIdObject, catiaInfos, statusObject);
		}
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns the adapter's int unchanged; this class gives its values no meaning.
	 */
	public static int getCacheCgrDownloadMode() throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getCacheCgrDownloadMode();
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Forwards the parent tree item and returns the adapter's CGR tree item as is.
	 */
	public static IPdmTreeItem getCacheCgrForCatpart(IPdmTreeItem parentObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getCacheCgrForCatpart(parentObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Reads the adapter's setting on each call; nothing but the adapter itself is cached here.
	 */
	public static boolean getDoNotLoadZeroQuantity() throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getDoNotLoadZeroQuantity();
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Returns the reference the adapter produces for the checked-in component.
	 */
	public static IPdmReferenceObject checkInComponent(IPdmId idObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.checkInComponent(idObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Comment and change id pass through unchecked.
	 */
	public static IPdmReferenceObject checkOutComponent(IPdmId idObject, String comment,
			String changeId, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.checkOutComponent(idObject, comment, changeId, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Forwards the dataset id together with its related item revision id.
	 */
	public static IPdmReferenceObject reviseDataset(IPdmId idDataset,
			IPdmId idRelatedItemRevision, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.reviseDataset(idDataset, idRelatedItemRevision, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Returns the adapter's comparison result unchanged; the adapter decides its sign convention.
	 */
	public static int compareDatasetLastModDate(IPdmTreeItem dataset1, IPdmTreeItem dataset2) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.compareDatasetLastModDate(dataset1, dataset2);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * The file name comes entirely from the adapter for the given reference item.
	 */
	public static String getFileName(IPdmReferenceItem modelObj) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getFileName(modelObj);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The public name updatePart maps to the adapter's updatePartObject.
	 */
	public static IPdmReferenceObject updatePart(IPdmId partIdObject,
			IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.updatePartObject(partIdObject, catiaInfos, userDefInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Plain lookup by id; a null id is forwarded as is.
	 */
	public static IPdmReferenceObject getObjectById(IPdmId idObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getObjectById(idObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * masterIdObject is forwarded alongside the id; the adapter decides how the last object is
	 * picked.
	 */
	public static IPdmReferenceObject getLastObjectById(IPdmId idObject, IPdmId masterIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getLastObjectById(idObject, masterIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * An instance is addressed by parent, relation and child id together, all forwarded unchanged.
	 */
	public static IPdmInstanceObject getInstanceById(IPdmId parentIdObject,
			IPdmId relIdObject, IPdmId childIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getInstanceById(parentIdObject, relIdObject, childIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * foundParentChildList goes to the adapter as given; this method neither reads nor clears it.
	 * A caller reusing one set across calls therefore keeps whatever the adapter has stored in it.
	 */
	public static IPdmInstanceObject getInstanceByInstanceName(IPdmId parentIdObject,
			String instanceName,
			boolean bIsArchiveBomChild,
			IPdmId childIdObject, HashSet<String> foundParentChildList, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getInstanceByInstanceName(parentIdObject, instanceName, bIsArchiveBomChild, childIdObject, foundParentChildList, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The remove wrappers return nothing. Success shows only as the absence of an exception and in
	 * whatever the adapter writes into the status object.
	 */
	public static void removePartInstance(IPdmId parentIdObject,
			IPdmId relIdObject, IPdmId childIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.removePartInstance(parentIdObject, relIdObject, childIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static void removeModelInstance(IPdmId parentIdObject,
			IPdmId relIdObject, IPdmId modelIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.removeModelInstance(parentIdObject, relIdObject, modelIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The design-table file name is forwarded next to the ids, unchanged.
	 */
	public static void removeDesTabInstance(IPdmId partIdObject, IPdmId modelIdObject,
			IPdmId desTabIdObject, String desTabFileName, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.removeDesTabInstance(partIdObject, modelIdObject, desTabIdObject, desTabFileName, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Relation properties are given as a CATIA name/value set and passed straight through.
	 */
	public static void updateRelationObject(IPdmId relIdObject,
			IPdmId parentIdObject, IPdmNameValueSet catiaProperties,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.updateRelationObject(relIdObject, parentIdObject, catiaProperties, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns the adapter's instance object for the new part-to-part relation.
	 */
	public static IPdmInstanceObject createPartPartRelationObject(IPdmId idObject,
			IPdmId parentIdObject, IPdmNameValueSet catiaProperties, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.createPartPartRelationObject(idObject, parentIdObject, catiaProperties, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * bIsComponent and bForceDialog are forwarded unchanged; this wrapper shows no dialog of its
	 * own.
	 */
	public static IPdmReferenceObject createPartObject(String partNumber, String category, boolean bIsComponent,
			IPdmNameValueSet catiaInfos, IPdmNameValueSet userDefInfos, boolean bForceDialog, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.createPartObject(partNumber, category, bIsComponent, catiaInfos, userDefInfos, bForceDialog, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Ties a design table to a model within a part; all three ids go to the adapter.
	 */
	public static IPdmInstanceObject createModelDesTabRelationObject(IPdmId partIdObject,
			IPdmId modelIdObject, IPdmId desTabIdObject, IPdmNameValueSet catiaProperties, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.createModelDesTabRelationObject(partIdObject, modelIdObject, desTabIdObject, catiaProperties, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns the adapter's instance for the new part-to-model relation.
	 */
	public static IPdmInstanceObject createPartModelRelationObject(IPdmId partIdObject,
			IPdmId modelIdObject, IPdmNameValueSet catiaProperties, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.createPartModelRelationObject(partIdObject, modelIdObject, catiaProperties, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The drop, update and add vectors are forwarded as given; the adapter decides the order in
	 * which they are applied.
	 */
	public static void processAddDropUpdate(IPdmId actIdObject,
			Vector<IPdmDropArguments> dropArgumentsVector,
			Vector<IPdmUpdateArguments> updateArgumentsVector,
			Vector<IPdmAddArguments> addArgumentsVector, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.processAddDropUpdate(actIdObject, dropArgumentsVector, updateArgumentsVector, addArgumentsVector, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Forwards part and model ids and returns the adapter's prepared reference.
	 */
	public static IPdmReferenceObject prepareModelObject(IPdmId partIdObject,
			IPdmId modelIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.prepareModelObject(partIdObject, modelIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * fileFullPath is only passed through; the returned string is the adapter's.
	 */
	public static String downloadFile(IPdmId idObject, String fileFullPath, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.downloadFile(idObject, fileFullPath, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Same shape as downloadFile, routed to the adapter's CGR cache download.
	 */
	public static String downloadCacheCgrFile(IPdmId idObject, String fileFullPath, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.downloadCacheCgrFile(idObject, fileFullPath, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The vector is returned exactly as the adapter produced it.
	 */
	public static Vector<IPdmReferenceObject> getDependedByObjects(IPdmId idObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getDependedByObjects(idObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static Vector<IPdmReferenceObject> getDependentObjects(IPdmId idObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getDependentObjects(idObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The root part number is forwarded as a string; no lookup by id happens here.
	 */
	public static Vector<IPdmReferenceObject> queryArchive(String rootPartNumber, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.queryArchive(rootPartNumber, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The mode string passes through; this class gives it no values.
	 */
	public static Vector<IPdmReferenceObject> queryCatalogs(String mode, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.queryCatalogs(mode, statusObject);
		else
			throw new PdmException("Not connected");
	}

	public static IPdmReferenceObject queryDataset(String fileName, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.queryDataset(fileName, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Overload without a revision; the adapter chooses which revision is returned.
	 */
	public static IPdmReferenceObject queryItemRevision(String partNumber, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.queryItemRevision(partNumber, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Same query, narrowed by an explicit revision string.
	 */
	public static IPdmReferenceObject queryItemRevision(String partNumber, String partRevision, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.queryItemRevision(partNumber, partRevision, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Returns nothing, so a rejected name can reach the caller only as an exception or through the
	 * status object.
	 */
	public static void validateArchiveName(String parentPartNumber, IPdmNameValueSet attributes,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.validateArchiveName(parentPartNumber, attributes, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * The operation name and both attribute sets are forwarded unchanged; the outcome surfaces the
	 * same way as in validateArchiveName.
	 */
	public static void validateV5Operation(String operation,
			IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.validateV5Operation(operation, parentObjInfos, objInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Returns nothing, so any attributes can come back only through infoNames, infoValues or the
	 * status object.
	 */
	public static void getInfoAttributes(IPdmId partIdObject, IPdmId fileIdObject, IPdmId partPartRelIdObject,
			IPdmId partModelIdObject,
			Vector<String> infoNames, Vector<String> infoValues, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.getInfoAttributes(partIdObject, fileIdObject, partPartRelIdObject, partModelIdObject, infoNames, infoValues, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Creates a catalog item and uploads its file into it. A null item becomes a PdmException
	 * naming xmapPath, and no upload is attempted.
	 */
	public static IPdmReferenceObject createCatalog(String createClassName,
			String xmapPath, IPdmId partIdObject,
			IPdmNameValueSet catiaInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
		{
	        IPdmReferenceObject catalogReferenceObject = adapter.createCatalogItem(createClassName, xmapPath, partIdObject, catiaInfos, statusObject);
	        
	        if (catalogReferenceObject != null)
	        {
	        	// Passes a null file name to the upload, unlike createModel, and starts no
	        	// translation.
	        	catalogReferenceObject = adapter.uploadFile(catalogReferenceObject, xmapPath, null, catiaInfos, statusObject);
	        	return catalogReferenceObject;
	        }
	        else
	        	throw new PdmException("Failed to create the Catalog Item: ["+xmapPath+"]");
		}
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Returns the part id the adapter associates with the file object.
	 */
	public static IPdmId getPartForFileObject(IPdmId modelObj,
			IPdmId partObj, IPdmNameValueSet catiaInfos,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getPartForFileObject(modelObj, partObj, catiaInfos, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static boolean isModOnObject(IPdmId modelObj, IPdmStatus statusObject)
	throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.isModOnObject(modelObj, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Context-aware variant of isModOnObject; contextObj is forwarded first.
	 */
	public static boolean isModOnObjectInContext(IPdmId contextObj, IPdmId modelObj, IPdmStatus statusObject)
	throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.isModOnObjectInContext(contextObj, modelObj, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns the adapter's array as is.
	 */
	public static String[] getKnownDesignTableNames(IPdmId partObj, IPdmId modelObj,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getKnownDesignTableNames(partObj, modelObj, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The expand wrappers, and every wrapper below that declares a local result, report a missing
	 * adapter as "No connection!" rather than "Not connected". Callers that match on the message
	 * must accept both.
	 */
	public static Vector<IPdmInstanceObject> expandFiles(IPdmId idObject, String expandRelation, IPdmStatus statusObject) throws PdmException
	{
		// The null start value is returned only if the adapter itself returns null, because the
		// else branch throws first.
		Vector<IPdmInstanceObject> catiaIInstanceObjectList = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
            catiaIInstanceObjectList = adapter.expandFiles(idObject, expandRelation, statusObject);
        }
        else
        	throw new PdmException("No connection!");
		return catiaIInstanceObjectList;
	}
	
	/**
	 * Model id comes first and part id second, in the same order as in the adapter call.
	 */
	public static Vector<IPdmInstanceObject> expandDesTab(IPdmId modelIdObject,
			IPdmId partIdObject, IPdmStatus statusObject) throws PdmException
	{
		Vector<IPdmInstanceObject> catiaIInstanceObjectList = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
            catiaIInstanceObjectList = adapter.expandDesTab(modelIdObject, partIdObject, statusObject);
        }
        else
        	throw new PdmException("No connection!");
		return catiaIInstanceObjectList;
	}

	/**
	 * Returns the adapter's child instances of the part unchanged.
	 */
	public static Vector<IPdmInstanceObject> expandPart(IPdmId idObject,
			IPdmStatus statusObject) throws PdmException
	{
		Vector<IPdmInstanceObject> catiaIInstanceObjectList = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
            catiaIInstanceObjectList = adapter.expandPart(idObject, statusObject);
        }
        else
        	throw new PdmException("No connection!");
		return catiaIInstanceObjectList;
	}

	/**
	 * Wraps every failure from the adapter. Any Exception, including a PdmException the adapter
	 * raised itself, is rethrown as a new PdmException prefixed "Exception: ", and any other
	 * Throwable is rethrown with the prefix "Error: ". Only the message survives; the original
	 * type and stack trace are not attached.
	 */
	public static IPdmTreeItem getRootItemForId(IPdmId partIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemForId(partIdObject, statusObject);
			}
			catch (Exception e)
			{
				// For example, an adapter failure with message "timeout" reaches the caller as
				// "Exception: timeout", and a null message becomes "Exception: null".
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				// Also catches Errors, such as a class missing inside the adapter, and turns them
				// into checked PdmExceptions.
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}

	/**
	 * Same wrapping as getRootItemForId, with the master part id forwarded as the second argument.
	 */
	public static IPdmTreeItem getLastRootItemForId(IPdmId partIdObject, IPdmId masterPartIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try {
				rootItem = adapter.getLastRootItemForId(partIdObject, masterPartIdObject, statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}

	/**
	 * This root-item wrapper and the ones after it differ only in which adapter source they query;
	 * failures are wrapped in the same way.
	 */
	public static IPdmTreeItem getRootItemFromPse(IPdmStatus statusObject) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemFromPse(statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}
	
	public static IPdmTreeItem getRootItemFromCmeCc(IPdmStatus statusObject) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemFromCmeCc(statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}

	public static IPdmTreeItem getRootItemFromCmeMpp(IPdmStatus statusObject) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemFromCmeMpp(statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}
	
	/**
	 * bOnly3dModels and bHandleStructure go to the adapter unchanged, in the same order.
	 */
	public static IPdmTreeItem getRootItemFromExplorer(IPdmStatus statusObject, boolean bOnly3dModels, boolean bHandleStructure) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemFromExplorer(statusObject, bOnly3dModels, bHandleStructure);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}
	
	public static IPdmTreeItem getRootItemFromMyTeamcenter(IPdmStatus statusObject, boolean bOnly3dModels, boolean bHandleStructure) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemFromMyTeamcenter(statusObject, bOnly3dModels, bHandleStructure);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}
	
	/**
	 * obid is forwarded as the last argument, matching its position in the adapter call.
	 */
	public static IPdmTreeItem getRootItemRevisionFromMyTeamcenter(IPdmStatus statusObject, boolean bOnly3dModels,
			            								  boolean bHandleStructure, String obid) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				rootItem = adapter.getRootItemRevisionFromMyTeamcenter(statusObject, bOnly3dModels, bHandleStructure, obid);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return rootItem;
	}
	
	/**
	 * Same failure wrapping as the root-item wrappers; the mode string is returned as the adapter
	 * gives it.
	 */
	public static String getReadModeToUse(IPdmStatus statusObject) throws PdmException
	{
		String readMode = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				readMode = adapter.getReadModeToUse(statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return readMode;
	}
	
	/**
	 * Returns nothing, so results come back only through pdmInfos and the status object. A missing
	 * adapter is reported as "No connection!".
	 */
	public static void getPdmInfosForDataset(IPdmId idDataset,
			IPdmId idRelatedItemRevision, IPdmNameValueSet pdmInfos, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.getPdmInfosForDataset(idDataset, idRelatedItemRevision, pdmInfos, statusObject);
		else
			throw new PdmException("No connection!");
	}

	/**
	 * Maps a view tree item to the adapter's instance object.
	 */
	public static IPdmInstanceObject getInstanceForTreeItem(IPdmTreeItem treeItem, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getInstanceForTreeItem(treeItem, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Maps a reference item to the adapter's reference object.
	 */
	public static IPdmReferenceObject getObjectForReferenceItem(IPdmReferenceItem referenceItem, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getObjectForReferenceItem(referenceItem, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Standalone form of the translation step that createModel and updateFile run after uploading.
	 */
	public static void startTranslation(IPdmId fileIdObject, IPdmId partIdObject,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.startTranslation(fileIdObject, partIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Forwards the object's and its parent's attribute sets, standard and user-defined, and
	 * returns the adapter's string.
	 */
	public static String getBomType(IPdmNameValueSet nvSet, IPdmNameValueSet userDefNvSet,
									IPdmNameValueSet parentNvSet, IPdmNameValueSet parentUserDefNvSet,
									IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();
		
		if (adapter != null)
			return adapter.getBomType(nvSet, userDefNvSet, parentNvSet, parentUserDefNvSet, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Release, service pack and hotfix are passed as separate strings; the boolean is the
	 * adapter's answer.
	 */
	public static boolean validateCatiaVersion(IPdmReferenceItem object, String catiaRelease,
			String catiaServicePack, String catiaHotfix) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.validateCatiaVersion(object, catiaRelease, catiaServicePack, catiaHotfix);
		else
			throw new PdmException("Not connected");
	}

	public static String getCatiaRelease(IPdmReferenceItem object) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getCatiaRelease(object);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * An Enumeration can be read only once, so whatever the adapter consumes cannot be read again
	 * by the caller.
	 */
	public static void synchronizeInteractive(Enumeration<CMISyncAbstractObject> list,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.synchronizeInteractive(list, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Same list contract as synchronizeInteractive, routed to the non-interactive adapter call.
	 */
	public static void synchronizeNonInteractive(Enumeration<CMISyncAbstractObject> list,
			IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.synchronizeNonInteractive(list, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns nothing; any extra values can come back only through additionalAttributes or the
	 * status object.
	 */
	public static void getCheckInOutDlgAdditionalInfo(IPdmId idDataset, IPdmId idRelatedItemRevision,
													  IPdmNameValueSet additionalAttributes,
													  IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.getCheckInOutDlgAdditionalInfo(idDataset, idRelatedItemRevision, additionalAttributes, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Looks the mapping dataset up by part id, whereas getMappingDataset below uses a part number
	 * string.
	 */
	public static IPdmReferenceObject fetchMappingDataset(IPdmId idPart, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.fetchMappingDataset(idPart, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static IPdmReferenceObject getMappingDataset(String originalPartNumber, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getMappingDataset(originalPartNumber, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Script id, master id, description and file name are forwarded unchanged.
	 */
	public static IPdmReferenceObject getScriptDataset(IPdmId scriptId, IPdmId masterId, String scriptDescription,
													   String scriptFilename, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getScriptDataset(scriptId, masterId, scriptDescription, scriptFilename, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Returns the adapter's master id for the given revision.
	 */
	public static IPdmId getMaster(IPdmId revisionIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getMaster(revisionIdObject, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns the adapter's naming schema string for the root and mapping ids.
	 */
	public static String getExportNamingSchema(String rootPartNumber, IPdmId rootPdmId,
			IPdmId mappingPdmId, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getExportNamingSchema(rootPartNumber, rootPdmId, mappingPdmId, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * namingSchema and properties pass through; the returned set comes from the adapter.
	 */
	public static IPdmNameValueSet getExportReferenceProperties(String namingSchema, IPdmId pdmId,
			IPdmNameValueSet properties, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getExportReferenceProperties(namingSchema, pdmId, properties, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Same as the reference variant, without a PDM id.
	 */
	public static IPdmNameValueSet getExportInstanceProperties(String namingSchema,
			IPdmNameValueSet properties, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.getExportInstanceProperties(namingSchema, properties, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * Returns straight from inside the try. The throw after the if block is reached only when no
	 * adapter exists.
	 */
	public static DefaultMutableTreeNode[] getSelectedNodesFromPse(IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
		{
			try
			{
				return adapter.getSelectedNodesFromPse(statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
		}
		
		throw new PdmException("No connection!");
	}

	/**
	 * Returns nothing; failures are wrapped like the root-item wrappers.
	 */
	public static void browseObjects(List<String> obidList, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
		{
			try
			{
				adapter.browseObjects(obidList, statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
		}
		else
			throw new PdmException("No connection!");
	}

	/**
	 * revisedItem is returned only after the adapter call succeeds; every failure path throws
	 * instead.
	 */
	public static IPdmId reviseItemForId(IPdmId partIdObject, IPdmStatus statusObject) throws PdmException
	{
		IPdmId revisedItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
        {
			try
			{
				revisedItem = adapter.reviseItemForId(partIdObject, statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
        }
        else
        	throw new PdmException("No connection!");
		return revisedItem;
	}

	/**
	 * Takes the concrete PdmStatus rather than IPdmStatus and moves it from the first parameter to
	 * the last when calling the adapter.
	 */
	public static IPdmTreeItem getConfiguredRootItem(PdmStatus statusObject,
			String itemRevisionUid, String revisionRuleUid, String variantUid) throws PdmException
	{
		IPdmTreeItem rootItem = null;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
		{
			try
			{
				rootItem= adapter.getConfiguredRootItem(itemRevisionUid, revisionRuleUid, variantUid, statusObject);
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
		}
		else
			throw new PdmException("No connection!");
		return rootItem;
	}

	public static boolean getSkipItemWithoutCadFile() throws PdmException
	{
		// No failing path returns this false default, because a missing adapter or any adapter
		// failure throws instead.
		boolean skipItemWithoutCadFile = false;
		IPdmAdapter adapter = getPdmAdapter();
		if (adapter != null)
		{
			try
			{
				skipItemWithoutCadFile = adapter.getSkipItemWithoutCadFile();
			}
			catch (Exception e)
			{
				throw new PdmException("Exception: " + e.getMessage());
			}
			catch (Throwable t)
			{
				throw new PdmException("Error: " + t.getMessage());
			}
		}
		else
			throw new PdmException("No connection!");
		return skipItemWithoutCadFile;
	}
	
	/**
	 * No status object is involved, so failures show only as exceptions.
	 */
	public static void sendToCatia(String partObid, String revisionRuleId, String variantRuleId) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			adapter.sendToCatia(partObid, revisionRuleId, variantRuleId);
		else
			throw new PdmException("Not connected");
	}
	
	/**
	 * The public names of the four attribute wrappers drop the adapter's "toolbox" prefix; data is
	 * forwarded unchanged.
	 */
	public static String[] getObjectAttributes(Vector<IPdmNameValueSet> data, String attributeName, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.toolboxGetObjectAttributes(data, attributeName, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static String putObjectAttributes(Vector<IPdmNameValueSet> data, String attributeName, String attributeValue, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.toolboxPutObjectAttributes(data, attributeName, attributeValue, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static String[] getRelationAttributes(Vector<IPdmNameValueSet> data, String attributeName, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.toolboxGetRelationAttributes(data, attributeName, statusObject);
		else
			throw new PdmException("Not connected");
	}
	
	public static String putRelationAttributes(Vector<IPdmNameValueSet> data, String attributeName, String attributeValue, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.toolboxPutRelationAttributes(data, attributeName, attributeValue, statusObject);
		else
			throw new PdmException("Not connected");
	}

	/**
	 * Maps to toolboxStoreSupplyFile and returns the adapter's string.
	 */
	public static String storeSupplyFile(Vector<IPdmNameValueSet> data, String fileName, String infoFromCad, IPdmStatus statusObject) throws PdmException
	{
		IPdmAdapter adapter = getPdmAdapter();

		if (adapter != null)
			return adapter.toolboxStoreSupplyFile(data, fileName, infoFromCad, statusObject);
		else
			throw new PdmException("Not connected");
	}
}
