/*
 * Builds the installed-content rows that tests need, directly in the open PersistenceManager
 * database. course, issue and topic each create a product row through eProduct first and then the
 * definition row. Where the two refer to each other, the product is saved again once the
 * definition exists, so both links are stored. Every method writes at once, so a database must
 * already be open, as LocalDatabase.create opens one. References are made from the ids given, so
 * the same id used twice in one database gives repeated references.
 */
package ch.miretec.ilp.book.persistence;

import org.joda.time.DateTime;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPTopicTypeDefinition;
import ch.miretec.ilp.book.mo.ILPUser;

/**
 * Test fixture: installed content rows (course, issue, topic with their products and definitions)
 * and licences, stored in the open test database as the installation would store them.
 */
public final class Books {

	/**
	 * Cannot be instantiated; every member is static.
	 */
	private Books() {
	}

	private static PersistenceManager db() {
		return PersistenceManager.getInstance();
	}

	/**
	 * Creates the e-product row that the course, issue, topic and licence rows hang off; the type
	 * is stored through type.getType().
	 */
	private static ILPEProduct eProduct(String reference, ILPEProduct.ProductType type, boolean free) throws Exception {
		ILPEProduct product = new ILPEProduct();
		product.setProductReference(reference);
		product.setProductType(type.getType());
		product.setAvailableForFree(free);
		db().getEProductDao().create(product);
		return product;
	}

	/**
	 * With id c1 this stores e-product course-c1, a course product with c1 as both identifier and
	 * reference, and a course def named by c1.
	 */
	public static ILPCourseDef course(String id, boolean free) throws Exception {
		ILPCourseProduct product = new ILPCourseProduct();
		product.setEProduct(eProduct("course-" + id, ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT, free));
		product.setCourseIdentifier(id);
		product.setCourseReference(id);
		db().getCourseProductDao().create(product);
		ILPCourseDef course = new ILPCourseDef(id, id, product);
		db().getCourseDefDao().create(course);
		// The product gets its course only after the course row exists, and is updated so the back
		// link is stored.
		product.setCourse(course);
		db().getCourseProductDao().update(product);
		return course;
	}

	/**
	 * The issue's product points to the course's product, and the issue def points to both the
	 * course and its own product.
	 */
	public static ILPIssueDef issue(ILPCourseDef course, String id) throws Exception {
		ILPIssueProduct product = new ILPIssueProduct();
		product.setEProduct(eProduct("issue-" + id, ILPEProduct.ProductType.PRODUCT_TYPE_ISSUE_PRODUCT, false));
		product.setCourseProduct(course.getCourseProduct());
		db().getIssueProductDao().create(product);
		ILPIssueDef issue = new ILPIssueDef(id, id);
		issue.setCourse(course);
		issue.setIssueProduct(product);
		db().getIssueDefDao().create(issue);
		// Same back link as in course: the product is saved again once the issue row exists.
		product.setIssue(issue);
		db().getIssueProductDao().update(product);
		return issue;
	}

	/** The definition of an issue's e-book file (an unencrypted EPUB), not yet loaded. */
	public static ILPTopicDefinition topicDefinition(ILPIssueDef issue, String name) throws Exception {
		ILPTopicProduct product = new ILPTopicProduct();
		// The reference joins the issue id and the name, e.g. issue i1 and name Basilikum give
		// topic-i1-Basilikum.
		product.setEProduct(eProduct("topic-" + issue.getIssueId() + "-" + name, ILPEProduct.ProductType.PRODUCT_TYPE_TOPIC_PRODUCT, false));
		product.setTopicReference(name);
		product.setIssueProduct(issue.getIssueProduct());
		db().getTopicProductDao().create(product);
		ILPTopicDefinition definition = new ILPTopicDefinition();
		// For the same example, the file reference is i1/Basilikum and the path is Basilikum.epub.
		definition.setFileReference(issue.getIssueId() + "/" + name);
		definition.setRelativeFilePath(name + ".epub");
		definition.setTopicProduct(product);
		ILPTopicTypeDefinition type = new ILPTopicTypeDefinition();
		// A new epub type row is created on every call, so two topics give two type rows with the
		// same identifier.
		type.setTopicTypeDefinitionIdentifier("epub");
		db().getTopicTypeDefinitionDao().create(type);
		definition.setTopicTypeDefinition(type);
		db().getTopicDefinitionDao().create(definition);
		return definition;
	}

	/**
	 * The title serves as the reference and as the access path, e.g. /Basilikum, and each topic
	 * gets its own definition through topicDefinition.
	 */
	public static ILPTopic topic(ILPIssueDef issue, String title) throws Exception {
		ILPTopic topic = new ILPTopic();
		topic.setTitle(title);
		topic.setReference(title);
		topic.setAccessPath("/" + title);
		topic.setIssue(issue);
		topic.setTopicDefinition(topicDefinition(issue, title));
		topic.setTopicType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
		db().getTopicDao().create(topic);
		return topic;
	}

	/** A licence with usage granted on the e-product, in the given state and policy. */
	public static ILPLicense license(ILPEProduct product, ILPLicense.LicenseState state, ILPLicense.LicensePolicy policy) throws Exception {
		// Each licence gets its own user row, e.g. for product course-c1 the subject is
		// user-course-c1 and the licence code is L-course-c1.
		ILPUser user = new ILPUser();
		user.setSubject("user-" + product.getProductReference());
		user.setCreationDate(new DateTime());
		db().getUserDao().create(user);
		ILPLicense license = new ILPLicense();
		license.setLicenseCode("L-" + product.getProductReference());
		license.setUser(user);
		license.setLicenseState(state);
		license.setLicensePolicy(policy.getCode());
		license.setLicenseStrategy(ILPLicense.LicenseStrategy.LICENSE_STRATEGY_DEVICE.getCode());
		license.setLicenseUsage(true);
		db().getLicenseDao().create(license);
		// The e-product is updated so that the stored row points to the licence.
		product.setLicense(license);
		db().getEProductDao().update(product);
		return license;
	}
}
