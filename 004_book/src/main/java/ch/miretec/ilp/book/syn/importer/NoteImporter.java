/*
 * Reads the note elements of an issue's XML file and stores them as ILPNote rows with their links,
 * mapping topics and exercises into the course set by setCourse. importNotes parses and checks the
 * file. Only for a normal export or an outdated issue does it run importNote on each note element,
 * all inside one ORMLite transaction held under a lock on the shared connection source, and then
 * save the mapped issue. importNote finds or creates the note, overwrites its fields when
 * isNoteNewer allows, and then replaces its links. A failing note is logged and skipped, while a
 * failing transaction is rethrown as ILPException.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.ucs.files.UcsFileUploader;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Imports the notes of an {@link ILPIssueDef} from an XML file.
 * 
 */
public class NoteImporter extends SyncImportBase {

	private static ILogger logger = ILPLogManager.getLogger(NoteImporter.class);

	
	public NoteImporter() {
		super();
	}
	
	/**
	 * Imports the notes of the given issue from the XML file at the given path.
	 * @param 		issueDef
	 * @param 		noteType
	 * @param 		pFilePathOfXmlFiles
	 * @param 		pShouldForceOverwrite
	 * @param 		pCourseDef
	 * @param 		pIsNormalExport
	 * @throws 		ILPException
	 */
	public void importNotes(final ILPIssueDef issueDef, final ILPNote.NoteType noteType, final String pFilePathOfXmlFiles, boolean pShouldForceOverwrite, final ILPCourseDef pCourseDef, boolean pIsNormalExport) throws ILPException {
		// The course is set first because getCourse below reads it to pick the target course
		// product for issue, topic and exercise mappings.
		setCourse(pCourseDef);
	
		// A null document or a false readHeader ends the import with only a warning. The caller
		// gets no exception, and the issue is not saved.
		final XmlDocument document = parseFile(pFilePathOfXmlFiles, ILPBookSettingsHelper.instance().cloudDESEncrypter());
		if (document == null) {
			logger.warn("Could not parse xml from path " + pFilePathOfXmlFiles);
			return;
		}
		if (!readHeader(document)) {
			logger.warn("Could not parse header xml from path" + pFilePathOfXmlFiles);
			return;
		}

		// Outside a normal export, nothing is imported when isIssueOutdated returns false for this
		// issue.
		if (pIsNormalExport || isIssueOutdated(issueDef)) {

			logger.info(String.format(Locale.ENGLISH, "Importing %s for issue: %s", this.type, issueDef.getIssueId()));
			// With no course set, the course product is null and is passed to the migration
			// manager as is. issueForImport, not issueDef, is what saveIssue stores at the end.
			ILPCourseProduct courseProduct = (getCourse() == null ? null : getCourse().getCourseProduct());
			final ILPIssueDef issueForImport = ILPMigrationManager.instance().determineIssueForImportIntoCourse(courseProduct,
					issueDef);
			
			try {
			    // Locking on the connection source object serializes this block with any other
			    // code that locks the same object. callInTransaction commits when call returns and
			    // rolls back when it throws.
			    synchronized(PersistenceManager.getInstance().getConnectionSource())
			    {
			        TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

			            public Void call() throws Exception {
	
			                 int counter = 0;
	
			                 // Each note is caught on its own so that one bad element does not
			                 // throw out of call, which would roll back every note already
			                 // written. Only non-null results are counted, so notes skipped for a
			                 // wrong type, a missing key, a missing mapping or a deletion do not
			                 // count.
			                 for (XmlElement noteElement : getNotes(document.getRoot(), issueDef)) {
			                     /*
			                      * Don't fail if an exception occurs here but skip this note instead.
			                      */
			                     try {
			                         if (importNote(noteElement, issueDef, noteType) != null) {
			                             counter++;
			                         }                                          
			                     } catch (Exception _ex) {
			                         logger.error("Could not create note from noteElement: " + noteElement, _ex);
			                     }
			                 }
			                 logger.info(String.format(Locale.ENGLISH, "Imported %d notes %s of issue: %s", counter, NoteImporter.this.type, issueDef.getIssueId()));
			                     
			                 
			                 return null;
			            }
	
			        });
	
			    }
			} catch (Exception ex) {
				String s = ExceptionFormatter.formatException("Could not parse notes of issue " + issueDef.getIssueId() + ": " + ex.getMessage(), ex);
				logger.error(s);
				// The failure is logged with its formatted trace and then wrapped, so saveIssue
				// below is not reached.
				throw new ILPException("Error importing notes", ex);
			}
	
			// Runs after the commit, outside both the transaction and the lock.
			saveIssue(issueForImport, pShouldForceOverwrite);
		}

	}

	
	/**
	 * Creates a new {@link ILPNote} or updates it if it already exists in the database. Then the links of this note are created.
	 * 
	 * @param 		noteElement
	 * @param 		pIssueDef
	 * @param 		noteType
	 * @throws 		MigrationException
	 * @throws 		SQLException
	 * @throws 		IOException
	 */
	public ILPNote importNote(XmlElement noteElement, ILPIssueDef pIssueDef, ILPNote.NoteType noteType) throws MigrationException, SQLException, IOException {

		final BookRepository bookRepository = BookRepository.getInstance();

		ILPNote note = null;

		// Both lookups read the element. When both a topic and an exercise are found, the topic
		// branch below wins and the exercise is ignored.
		ILPTopic topic = getTopic(noteElement, pIssueDef);
		ILPExercise exercise = getExercise(noteElement, pIssueDef);
		if (topic == null && exercise == null) {
			logger.warn("Could not import note. Neither topic nor exercise found in: "
					+ StringHelper.truncate_toLength(noteElement.toString(), 100));
			return null;
		}

		String title = noteElement.getAttributeValue("title", null);
		String accessPath = noteElement.getAttributeValue("accessPath", null);
		String key = noteElement.getAttributeValue("key", null);
		String sNoteType = noteElement.getAttributeValue("type", null);
		// A null noteType accepts any type in the element. Otherwise the element's type code must
		// map to exactly the requested type.
		if (noteType != null && ILPNote.NoteType.get(sNoteType) != noteType) {
			logger.warn("Invalid noteType: " + sNoteType + " read for note: " + title + ". Expected: " + noteType.getCode() + ". Ignoring");
			return null;
		}
		// The key is the primary lookup for an existing note, so a note without one is dropped.
		if (key == null) {
			logger.warn("Invalid note, has no key. noteType: " + sNoteType + ", title: " + title + ". Ignoring");
			return null;
		}
		Date modified = noteElement.getDateAttribute("lastUpdate", (Date) null);
		Boolean deleted = noteElement.getBooleanAttribute("deleted", (Boolean) null);
	

		ILPCourseProduct courseProduct = (getCourse() == null ? null : getCourse().getCourseProduct());

		if (topic != null) {
			// The topic is replaced by its mapped counterpart in the course product. Because the
			// variable is overwritten, the log line reads the original topic from the element
			// again.
			topic = ILPMigrationManager.instance().determineTopicForImportIntoCourse(courseProduct, topic);
			if (topic == null) {
				logger.warn("Could not find a mapping for topic: " + getTopic(noteElement, pIssueDef));
				return null;
			} else {
				// Lookup by key first. The fallback by access path, type and title runs only when
				// an access path is present.
				note = bookRepository.findTopicNoteByKey(topic, key);
				if (note == null && accessPath != null) {
					note = bookRepository.findFirstTopicNoteByTitle(topic, accessPath, ILPNote.NoteType.get(sNoteType), title);
				}					
			}
		} else if (exercise != null) {
			
			exercise = ILPMigrationManager.instance().determineExerciseForImportIntoCourse(courseProduct, exercise);
			if (exercise == null) {
				logger.warn("Could not find a mapping for exercise: " + getExercise(noteElement, pIssueDef));
				return null;
			} else {
				// Unlike the topic branch, the exercise fallback matches on access path and type
				// only, without the title, and runs even when the access path is null.
				note = bookRepository.findExerciseNoteByKey(exercise, key);
				if (note == null) {
					note = bookRepository.findFirstExerciseNote(exercise, accessPath, ILPNote.NoteType.get(sNoteType));					
				}
			}
		}

		// A note marked deleted that has no local counterpart is not created at all.
		if (note == null && deleted != null && deleted == true) {
			logger.info(String.format(Locale.ENGLISH, "Skipping import of deleted note"));
			return null;
		}

		// A new note gets only its identity fields here (access path, key, type, topic or
		// exercise) and is inserted at once. The remaining fields are filled by the update below
		// when isNoteNewer allows it.
		if (note == null) {
			note = new ILPNote();
			note.setAccessPath(accessPath);
			note.setKey(key);
			note.setNoteType(ILPNote.NoteType.get(sNoteType));
			note.setTopic(topic);
			note.setExercise(exercise);
			PersistenceManager.getInstance().getNoteDao().create(note);
		}

		if (isNoteNewer(note, modified)) {
			note.setTitle(title);
			note.setChecked(noteElement.getBooleanAttribute("checked", (Boolean) null));
			Integer colorIndex;
			boolean isAnnotationNote = note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE
					|| note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE_V2
					|| note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT;
			// Colour and alpha are read only for sidenote, sidenote V2 and highlight notes. The
			// numeric colorIndex is tried first, and the color string is used when the index is
			// missing or maps to no colour.
			if (isAnnotationNote) {
				colorIndex = noteElement.getIntegerAttribute("colorIndex", (Integer) null);
				Float alpha = noteElement.getFloatAttribute("alpha", (Float) null);
				ILPNote.AnnotationColor color = colorIndex != null ? ILPNote.AnnotationColor.get(colorIndex) : null;
				String colorString = noteElement.getAttributeValue("color", null);
				if (color == null && colorString != null) {
					color = ILPNote.AnnotationColor.annotationColorFromColorString(colorString);
				}
				note.setAnnotationColor(color);
				note.setAlpha(alpha);
			}
			note.setNodeIndex(noteElement.getIntegerAttribute("nodeIndex", (Integer) null));
			note.setDate(noteElement.getDateAttribute("date", (Date) null));

			// This tests the noteType argument, not the note's stored type, so a call with null
			// noteType takes the else branch even for a V2 note. The local host prefix in V2 text
			// is rewritten to the current server URL.
			if (noteType == ILPNote.NoteType.NOTE_TYPE_SIDENOTE_V2) {
				String text = noteElement.getAttributeValue("text", null);
				if (text != null) {
					text = text.replace("http://localhost/", AppDirectories.getServerUrl());
				}
				note.setText(text);
			} else {
				note.setText(noteElement.getAttributeValue("text", null));
			}
			note.setAccessPath(accessPath);

			// V2 notes are always read-only. Sidenotes take contentType from the element,
			// defaulting to plain text. Other types keep whatever content type they already had.
			if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE_V2) {
				note.setContentTypeEnum(ILPNote.ContentType.CONTENT_TYPE_READ_ONLY);
			} else if (note.getNoteType() == ILPNote.NoteType.NOTE_TYPE_SIDENOTE) {
				note.setContentType(noteElement.getIntegerAttribute("contentType", ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT.getCode()));
			}

			if (noteType == ILPNote.NoteType.NOTE_TYPE_SIDENOTE_V2) {
				// V2 notes get a fixed presentation style marking them pinned; the element's
				// presentationStyle is used for all other requests.
				note.setPresentationStyle("{\"pinned\":true}");
			} else {
				note.setPresentationStyle(noteElement.getAttributeValue("presentationStyle", null));
			}
			note.setNoteDeleted(deleted);
			// lastUpdate is copied from the element's lastUpdate attribute, not set to the current
			// time.
			note.setLastUpdate(modified);
			PersistenceManager.getInstance().getNoteDao().update(note);
		}

		/*
		 * First delete all links and create new ones
		 */
		if (note.getLinks() != null) {
			CloseableIterator<ILPLink> it = note.getLinks().closeableIterator();
			while (it.hasNext()) {
				note.removeLinksObject(it.next());
				PersistenceManager.getInstance().getNoteDao().update(note);
			}
			if (it != null) {
				it.close();
			}
		}
		
		// Like the text handling above, this tests the noteType argument. V2 attachments become
		// UCS links, and all other notes rebuild their links from the link list.
		if (noteType == ILPNote.NoteType.NOTE_TYPE_SIDENOTE_V2) {
			List<XmlElement> attachmentElementList = getAttachments(noteElement);
			for (XmlElement attachmentXml : attachmentElementList) {

				String fileName = attachmentXml.getAttributeValue("fileName", "");
				String mimeType = attachmentXml.getAttributeValue("mimeType", "");
				String fileReference = attachmentXml.getAttributeValue("fileReference", "");
				Integer version = attachmentXml.getIntegerAttribute("version", 1);
				// The relative path is fileReference/version/fileName, with version defaulting to
				// 1. For example, reference abc, version 2 and name a.pdf give abc/2/a.pdf under
				// userContent.
				String filePath = fileReference + "/" + version + "/" + fileName;
				File lFile = new File("userContent", filePath);
				// An attachment whose path resolves outside userContent is skipped with a warning,
				// and no link is created for it.
				if (!isInsideDirectory(new File("userContent"), lFile)) {
					logger.warn("Ignoring attachment with invalid path: " + filePath);
					continue;
				}

				ILPLink link = new ILPLink();
				link.setName(fileName);
				link.setLinkType(ILPLink.LinkType.LINK_TYPE_UCS);
				link.setUrl(StringHelper.normalizeForFilePath(lFile.toString()));
				link.setCreationDate(new Date());

				link.setFileReference(fileReference);
				link.setVersion(version);
				link.setMimeType(mimeType);

				link.setNote(note);
				PersistenceManager.getInstance().getLinkDao().create(link);

				// The file is downloaded only when the link is not already available locally.
				if(!UcsFileUploader.isLocallyAvailable(link)){
					UcsFileUploader.getInstance().downloadFile(link);
				}
				
			}
		} else {
			List<XmlElement> linkListXml = this.getLinkList(noteElement);
			for (XmlElement linkXml : linkListXml) {
				ILPLink link = new ILPLink();
				link.setName(linkXml.getAttributeValue("name", ""));
				// The integer type attribute is mapped through LinkType.get and defaults to the
				// local image code. The creation date comes from the XML, whereas UCS links above
				// use the current time.
				link.setLinkType(ILPLink.LinkType.get(linkXml.getIntegerAttribute("type", ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL.getCode()).intValue()));
				link.setUrl(linkXml.getAttributeValue("url", ""));
				link.setCreationDate(linkXml.getDateAttribute("creationDate", (Date) null));

				link.setNote(note);
				PersistenceManager.getInstance().getLinkDao().create(link);
			}
		}

		// The note is returned even when isNoteNewer left its fields unchanged, so importNotes
		// counts it as imported.
		return note;
	}

	/**
	 * Both paths are made canonical, which resolves "..", "." and symbolic links before they are
	 * compared. The separator is appended so that a sibling such as userContentX does not pass as
	 * inside userContent. For example, userContent/../etc/x becomes a path outside the base and
	 * yields false.
	 */
	private static boolean isInsideDirectory(File pBaseDir, File pFile) throws IOException {
		String basePath = pBaseDir.getCanonicalPath();
		String filePath = pFile.getCanonicalPath();
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

}
