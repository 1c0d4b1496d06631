package ch.miretec.ilp.book.dit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.wizard.DitAnswer;
import ch.miretec.ilp.book.wizard.Question;
import ch.miretec.ilp.book.wizard.WizardHandler;

/**
 * Help > Send Problem Report with the support assistant: its server (the stand-in's dit procedure)
 * decides the steps; each answer the page submits brings the next question, or an action the
 * page runs (here: the problem report).
 */
public class SupportAssistantTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** what the wizard asked its page to do, e.g. "setQuestion restart", "sendSupportTicket" */
	private final List<String> page = new ArrayList<>();
	private DitWizard wizard;

	@Before
	public void assistant() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		// Every question comes from the server at this address, so it is set before the wizard
		// starts.
		AppConfig.getInstance().setDitServerUrl(Backend.start() + "/dit");
		wizard = new DitWizard();
		// The page is a dynamic proxy that only records calls. Each call returns null, so it fits
		// only methods returning void or an object.
		wizard.setCurrentPage((WizardHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WizardHandler.class },
				(proxy, method, args) -> {
					// args is null for methods without parameters, hence the check before args[0].
					// Only a Question argument adds its id.
					page.add(method.getName() + (args != null && args[0] instanceof Question ? " " + ((Question) args[0]).getQuestionId() : ""));
					return null;
				}));
	}

	/**
	 * Submits what the page sends: the radio group "radiogrp1" with the chosen value, and the
	 * submit key with an empty value, e.g. ("topic", "ebook", "topic.next").
	 */
	private void answer(String questionId, String choice, String submit) {
		List<DitAnswer> answers = new ArrayList<>();
		for (String[] pair : new String[][] { { "radiogrp1", choice }, { submit, "" } }) {
			DitAnswer answer = new DitAnswer();
			answer.setAnswerType("String");
			answer.setDtoKeyId(pair[0]);
			answer.setValue(pair[1]);
			answers.add(answer);
		}
		wizard.submitAnswers(questionId, answers);
	}

	@Test
	public void stepsFollowTheAnswersUpToTheProblemReport() throws Exception {
		wizard.start();
		answer("topic", "ebook", "topic.next");
		answer("restart", "no", "restart.next");

		assertEquals(List.of("setQuestion topic", "setQuestion restart", "sendSupportTicket"), page);
	}

	@Test
	public void solvedProblemEndsWithoutTicket() throws Exception {
		wizard.start();
		answer("topic", "signin", "topic.next");
		answer("signin", "yes", "signin.next");

		assertEquals(List.of("setQuestion topic", "setQuestion signin", "setQuestion done"), page);
	}

	/** After a session that was given up, the error page's restart link runs an active session again. */
	@Test
	public void restartAfterAbortIsActive() throws Exception {
		wizard.start();
		wizard.abortSession();
		wizard.restart();

		assertTrue(wizard.isActive());
		// "topic" is asked twice, once by start and once by restart; the abort itself records
		// nothing.
		assertEquals(List.of("setQuestion topic", "setQuestion topic"), page);
	}
}
