package ch.miretec.ilp.book.sharing;

import ch.miretec.ilp.base.co.AppContext;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.ElementFactory;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.syn.export.AnswerExporter;
import ch.miretec.ilp.book.syn.export.ExportException;
import ch.miretec.ilp.book.syn.export.NoteExporter;
import ch.miretec.ilp.book.syn.export.PermissionProductExport;
import ch.miretec.ilp.book.syn.export.ScenarioXmlExporter;
import ch.miretec.ilp.book.syn.export.UserTopicExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Writes the shared items of a group transaction into encrypted XML files.
 */
public class SharedDataExporter {

    private static ILogger logger = ILPLogManager.getLogger(SharedDataExporter.class);

    static boolean exportTopics(List<ILPTopic> topics, ILPGroup group, ILPSharingTransaction transaction) {
        UserTopicExporter topicExporter = new UserTopicExporter();
        try {
            String transactionPath = InvitationSharingManager.getInstance().getTransactionDirectory(group.getGroupID(), transaction.getTransactionID());
            File destinationFile = new File(transactionPath, "userTopics.xml");
            FileHelper.assureDirectoryExistsForFilePath(destinationFile);

            Map<ILPCourseDef, Map<ILPIssueDef, List<ILPTopic>>> topicMap = new HashMap<>();
            for (ILPTopic topic : topics) {
                Map<ILPIssueDef, List<ILPTopic>> issues = topicMap.get(topic.getIssue().getCourse());
                List<ILPTopic> listTopics;
                if (issues == null) {
                    listTopics = new ArrayList(Arrays.asList(topic));
                    issues = new HashMap<>();
                    issues.put(topic.getIssue(), listTopics);
                } else {
                    listTopics = issues.get(topic.getIssue());
                    if (listTopics != null) {
                        listTopics.add(topic);
                    } else {
                        listTopics = new ArrayList(Arrays.asList(topic));
                    }
                    issues.put(topic.getIssue(), listTopics);
                }
                topicMap.put(topic.getIssue().getCourse(), issues);
            }
            XmlElement notesRoot = null;
            XmlElement coursesElement = ElementFactory.createElement("courses");

            for (ILPCourseDef course : topicMap.keySet()) {
                XmlElement issuesElement = ElementFactory.createElement("issues");
                for (ILPIssueDef issue : topicMap.get(course).keySet()) {
                    List<ILPTopic> listTopics = topicMap.get(course).get(issue);
                    if (listTopics == null || listTopics.size() < 1) {
                        continue;
                    }

                    XmlElement issueElement = ElementFactory.createElement("issue");
                    issueElement.setAttribute(ElementFactory.createAttribute("issueId", issue.getIssueId()));
                    issueElement.setAttribute(ElementFactory.createAttribute("reference", issue.getReference()));
                    List<XmlElement> topicElements = topicExporter.buildTopics(listTopics, group, transaction);
                    issueElement.addChildren(topicElements);
                    issuesElement.addChild(issueElement);
                }
                XmlElement courseElement = ElementFactory.createElement("course");
                courseElement = SharedDataExporter.addCourseAttributes(courseElement, course);
                courseElement.addChild(issuesElement);

                coursesElement.addChild(courseElement);
            }
            return writeSharedFile(destinationFile, group, transaction, coursesElement, "user topics");
        } catch (Exception e) {
            logger.error("Could not export shared topic, reason: ", e);
            return false;
        }
    }


    static boolean exportNotes(List<ILPNote> notes, ILPGroup group, ILPSharingTransaction transaction) {
        NoteExporter noteExporter = new NoteExporter();
        try {
            String transactionPath = InvitationSharingManager.getInstance().getTransactionDirectory(group.getGroupID(), transaction.getTransactionID());
            File notesFile = new File(transactionPath, "notes.xml");
            FileHelper.assureDirectoryExistsForFilePath(notesFile);

            Map<ILPCourseDef, Map<ILPIssueDef, List<ILPNote>>> noteMap = new HashMap<>();
            for (ILPNote note : notes) {
                Map<ILPIssueDef, List<ILPNote>> issues = noteMap.get(note.getIssue().getCourse());
                List<ILPNote> notesBatch;
                if (issues == null) {
                    notesBatch = new ArrayList(Arrays.asList(note));
                    issues = new HashMap<>();
                    issues.put(note.getIssue(), notesBatch);
                } else {
                    notesBatch = issues.get(note.getIssue());
                    if (notesBatch != null) {
                        notesBatch.add(note);
                    } else {
                        notesBatch = new ArrayList(Arrays.asList(note));
                    }
                    issues.put(note.getIssue(), notesBatch);
                }
                noteMap.put(note.getIssue().getCourse(), issues);
            }
            XmlElement notesRoot = null;
            XmlElement coursesElement = ElementFactory.createElement("courses");

            for (ILPCourseDef course : noteMap.keySet()) {
                XmlElement issuesElement = ElementFactory.createElement("issues");
                for (ILPIssueDef issue : noteMap.get(course).keySet()) {
                    List<ILPNote> notesBatch = noteMap.get(course).get(issue);
                    if (notesBatch == null || notesBatch.size() < 1) {
                        continue;
                    }

                    XmlElement issueElement = ElementFactory.createElement("issue");
                    issueElement.setAttribute(ElementFactory.createAttribute("issueId", issue.getIssueId()));
                    issueElement.setAttribute(ElementFactory.createAttribute("reference", issue.getReference()));
                    List<XmlElement> noteElements = noteExporter.buildNotes(notesBatch, group, transaction);
                    issueElement.addChildren(noteElements);
                    issuesElement.addChild(issueElement);
                }
                XmlElement courseElement = ElementFactory.createElement("course");
                courseElement = SharedDataExporter.addCourseAttributes(courseElement, course);
                courseElement.addChild(issuesElement);

                coursesElement.addChild(courseElement);
            }

            return writeSharedFile(notesFile, group, transaction, coursesElement, "notes");
        } catch (Exception e) {
            logger.error("Could not export shared notes, reason: ", e);
            return false;
        }
    }

    static boolean exportAnswers(List<ILPAnswer> answers, ILPGroup group, ILPSharingTransaction transaction) {
        AnswerExporter answerExporter = new AnswerExporter();
        try {
            String transactionPath = InvitationSharingManager.getInstance().getTransactionDirectory(group.getGroupID(), transaction.getTransactionID());
            File answerFile = new File(transactionPath, "answers.xml");
            FileHelper.assureDirectoryExistsForFilePath(answerFile);

            // group answers by course and issue

            Map<ILPCourseDef, Map<ILPIssueDef, List<ILPAnswer>>> answerMap = new HashMap<>();
            for (ILPAnswer answer : answers) {
                ILPIssueDef issue = answer.getQuestion().getExercise().getIssue();
                Map<ILPIssueDef, List<ILPAnswer>> issues = answerMap.get(issue.getCourse());
                List<ILPAnswer> answersBatch;
                if (issues == null) {
                    answersBatch = new ArrayList(Arrays.asList(answer));
                    issues = new HashMap<>();
                    issues.put(issue, answersBatch);
                } else {
                    answersBatch = issues.get(issue);
                    if (answersBatch != null) {
                        answersBatch.add(answer);
                    } else {
                        answersBatch = new ArrayList(Arrays.asList(answer));
                    }
                    issues.put(issue, answersBatch);
                }
                answerMap.put(issue.getCourse(), issues);
            }
            XmlElement answersRoot = null;
            XmlElement coursesElement = ElementFactory.createElement("courses");

            for (ILPCourseDef course : answerMap.keySet()) {
                XmlElement issuesElement = ElementFactory.createElement("issues");
                for (ILPIssueDef issue : answerMap.get(course).keySet()) {
                    List<ILPAnswer> answersBatch = answerMap.get(course).get(issue);
                    if (answersBatch == null || answersBatch.size() < 1) {
                        continue;
                    }

                    XmlElement issueElement = ElementFactory.createElement("issue");
                    issueElement.setAttribute(ElementFactory.createAttribute("issueId", issue.getIssueId()));
                    issueElement.setAttribute(ElementFactory.createAttribute("reference", issue.getReference()));
                    XmlElement answersElement = answerExporter.buildAnswersElement(answersBatch, group, transaction);
                    issueElement.addChild(answersElement);
                    issuesElement.addChild(issueElement);
                }
                XmlElement courseElement = ElementFactory.createElement("course");
                courseElement = SharedDataExporter.addCourseAttributes(courseElement, course);
                courseElement.addChild(issuesElement);

                coursesElement.addChild(courseElement);
            }
            return writeSharedFile(answerFile, group, transaction, coursesElement, "answers");
        } catch (Exception e) {
            logger.error("Could not export shared answers, reason: ", e);
            return false;
        }
    }

    static boolean exportLinks(List<ILPLink> links, ILPGroup group, ILPSharingTransaction transaction) {
        boolean exportSuccessful = true;
        for (ILPLink link : links) {
            String url = link.getUrl();
            try {
                if (!link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_ONENOTE)
                        && !link.getLinkType().equals(ILPLink.LinkType.LINK_TYPE_WEBSITE)) {
                    copyMediaFile(url, group, transaction);
                }
            } catch (Exception e) {
                logger.error("Could not export shared media " + url + ", reason: " + e);
                exportSuccessful = false;
            }
        }
        return exportSuccessful;
    }

    static boolean exportScenarios(List<ILPScenarioSpecification> scenarios, ILPGroup group, ILPSharingTransaction transaction) {
        try {

            List<XmlElement> scenarioElements = new ArrayList<>();
            for (ILPScenarioSpecification scenario : scenarios) {
                ScenarioXmlExporter scenarioXmlExporter = new ScenarioXmlExporter();
                try {
                    XmlElement scenarioRoot = ElementFactory.createElement("scenario");
                    scenarioRoot.addChild(scenarioXmlExporter.buildScenarioXml(scenario, transaction, false));
                    scenarioElements.add(scenarioRoot);
                } catch (Exception e) {
                    logger.error("Could create xml for scenarioSpecification: " + scenario + ", reason: ", e);
                }
            }

            String transactionPath = InvitationSharingManager.getInstance().getTransactionDirectory(group.getGroupID(), transaction.getTransactionID());
            File scenarioFile = new File(transactionPath, "scenarios.xml");
            FileHelper.assureDirectoryExistsForFilePath(scenarioFile);

            XmlElement scenariosRoot = ElementFactory.createElement("scenarios");
            scenariosRoot.setChildren(scenarioElements);

            return writeSharedFile(scenarioFile, group, transaction, scenariosRoot, "scenarios");
        } catch (Exception e) {
            logger.error("Could export shared scenarioSpecifications, reason: ", e);
            return false;
        }
    }

    public static boolean exportPermissions(List<ILPPermissionDefinition> permissions, ILPGroup group, ILPSharingTransaction transaction) {
        try {
            Map<ILPPermissionProduct, List<ILPPermissionDefinition>> permissionMap = new HashMap<>();
            for (ILPPermissionDefinition permission : permissions) {
                ILPPermissionProduct permissionProduct = permission.getPermissionProduct();
                if (!permissionMap.containsKey(permissionProduct)) {
                    permissionMap.put(permissionProduct, new ArrayList<>(Arrays.asList(permission)));
                } else {
                    permissionMap.get(permissionProduct).add(permission);
                }
            }
            List<XmlElement> permissionProductElements = new ArrayList<>();
            for (Map.Entry<ILPPermissionProduct, List<ILPPermissionDefinition>> permissionMapEntry : permissionMap.entrySet()) {
                try {
                    PermissionProductExport permissionProductExport = new PermissionProductExport();
                    XmlElement productElement = permissionProductExport.buildProductElement(permissionMapEntry, transaction);
                    permissionProductElements.add(productElement);
                } catch (ExportException e) {
                    logger.warn("Could not write permissionProduct: " + permissionMapEntry.getKey() + ", into file.", e);
                    AppContext.getInstance().getMessageHandler().displayWarning("message.internalError");
                } catch (Exception e) {
                    logger.error("Could not create xml node from permissionProduct: " + permissionMapEntry);
                }
            }

            String transactionPath = InvitationSharingManager.getInstance().getTransactionDirectory(group.getGroupID(), transaction.getTransactionID());
            File permissionsFile = new File(transactionPath, "permissions.xml");
            FileHelper.assureDirectoryExistsForFilePath(permissionsFile);

            XmlElement permissionsRoot = ElementFactory.createElement("permissions");
            permissionsRoot.setChildren(permissionProductElements);
            return writeSharedFile(permissionsFile, group, transaction, permissionsRoot, "permissions");
        } catch (Exception e) {
            logger.error("Could export shared permissionDefinitions, reason: ", e);
            return false;
        }
    }

    private static boolean writeSharedFile(File destinationFile, ILPGroup group, ILPSharingTransaction transaction, XmlElement rootElement, String elementName) {
        XmlElement sharedItemsRoot = ElementFactory.createElement("sharedItems");
        sharedItemsRoot.addChild(rootElement);

        XmlElement transactionElement = createTransactionNode(transaction);
        transactionElement.setAttribute(ElementFactory.createAttribute("groupId", group.getGroupID()));
        transactionElement.addChild(sharedItemsRoot);

        XmlDocument document = XmlDocument.create(transactionElement);
        document.setEncrypted(true);

        DESEncrypter encrypter = group.createDESEncrypterForGroup();
        document.setEncrypter(encrypter);
        boolean success = document.writeToFile(destinationFile, true);
        if (success) {
            logger.info("Exported shared " + elementName + " successfully");
            return true;
        }
        logger.error(String.format(Locale.ENGLISH, "Could not write shared notes file to %s during export", destinationFile));
        return false;
    }

    private static XmlElement createTransactionNode(ILPSharingTransaction transaction) {
        XmlElement transactionElement = ElementFactory.createElement("transaction");
        transactionElement.setAttribute(ElementFactory.createAttribute("title", transaction.getTitle()));
        transactionElement.setAttribute(ElementFactory.createAttribute("creationDate", ConverterUtil.formatISOTimestamp(transaction.getCreationDate())));
        transactionElement.setAttribute(ElementFactory.createAttribute("transactionId", transaction.getTransactionID()));

        XmlElement description = ElementFactory.createElement("text");
        description.setText(transaction.getText());
        transactionElement.addChild(description);
        return transactionElement;
    }

    private static XmlElement addCourseAttributes(XmlElement courseElement, ILPCourseDef course) {
        courseElement.setAttribute(ElementFactory.createAttribute("courseId", course.getCourseId()));
        courseElement.setAttribute(ElementFactory.createAttribute("courseReference", course.getReference()));
        courseElement.setAttribute(ElementFactory.createAttribute("courseTitle", course.getTitle()));
        courseElement.setAttribute(ElementFactory.createAttribute("mandantId", course.getMandantId()));
        return courseElement;
    }

    public static void rewriteLinks(XmlElement rootElement, ILPGroup group, ILPSharingTransaction transaction) {
        List<XmlElement> links = rootElement.getChildren("link");
        boolean changed = false;
        for (XmlElement link : links) {
            String url = link.getAttributeValue("url", null);
            if (url == null) {
                continue;
            }
            ILPLink.LinkType linkType = ILPLink.LinkType.get(link.getAttributeValue("type", ""));
            if (linkType.equals(ILPLink.LinkType.LINK_TYPE_ONENOTE) || linkType.equals(ILPLink.LinkType.LINK_TYPE_WEBSITE)) {
                continue;
            }
            String absolutePath = toSharedUrl(url, group, transaction);
            link.setAttribute(ElementFactory.createAttribute("url", absolutePath));

            String content = rootElement.getContent();
            if (StringHelper.isNotBlank(content)) {
                String encodedUrl = StringHelper.encodeToPercentEscapeString(url);
                content = content.replace(url, absolutePath).replace(encodedUrl, absolutePath);
                rootElement.setContent(content);
            }
            link.setAttribute(XmlAttribute.create("url", absolutePath));
            changed = true;
        }
        if (changed) {
            rootElement.setChildren(links);
        }
    }

    public static void rewriteMediaReference(XmlElement rootElement, ILPGroup group, ILPSharingTransaction transaction) {
        String url = rootElement.getText();
        if (url == null || url.startsWith("http") || url.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
            return;
        }
        String absolutePath = toSharedUrl(url, group, transaction);
        rootElement.setText(absolutePath);
        rootElement.setAttribute(new XmlAttribute("href", absolutePath));
    }

    private static String toSharedUrl(String url, ILPGroup group, ILPSharingTransaction transaction) {
        String oldUrl = ILPBookTypes.decodeUserDataURLString(url);
        File file = new File(oldUrl);
        String filename = file.getName();
        String transactionPath = InvitationSharingManager.getInstance().getSharedTransactionPath(group.getGroupID(), transaction.getTransactionID());
        String transactionURL = ILPBookTypes.encodeSharedDataURLString(transactionPath);
        String absolutePath = transactionURL + "/" + filename;
        return StringHelper.normalizeForFilePath(absolutePath);
    }

    public static void copyMediaFile(String url, ILPGroup group, ILPSharingTransaction transaction) throws Exception {
        DESEncrypter encrypter = group.createDESEncrypterForGroup();
        String transactionPath = InvitationSharingManager.getInstance().getTransactionDirectory(group.getGroupID(), transaction.getTransactionID());
        String localPath = ILPBookTypes.decodeUserDataURLString(url);
        File localFile = new File(localPath);
        if (localFile.exists()) {
            String filename = localFile.getName();
            File destinationFile = new File(transactionPath, filename);
            FileHelper.assureDirectoryExistsForFilePath(destinationFile);
            encrypter.encrypt(localFile, destinationFile);
        } else {
            logger.error("Could not copy media file to transaction folder. File does not exist. Filepath: "
                    + localFile.getAbsolutePath());
        }
    }
}
