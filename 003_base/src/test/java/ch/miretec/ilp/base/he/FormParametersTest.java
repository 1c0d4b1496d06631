package ch.miretec.ilp.base.he;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

/**
 * A page form (GET) sends a space as '+' and a '+' as "%2B"; the scenario page's save
 * command reads the name the user typed.
 */
public class FormParametersTest {

	@Test
	public void formValuesReadSpacesAndPlusSigns() {
		// '+' decodes to a space and "%2B" to '+': "Zweiter+Lauf+1%2B1" gives "Zweiter Lauf 1+1".
		// The empty pk= is also present.
		Map<String, String> params = StringHelper.extractURLParametersFromURL("http://scenario/save/dynamic?pk=&mode=2&scenarioName=Zweiter+Lauf+1%2B1");
		assertEquals("Zweiter Lauf 1+1", params.get("scenarioName"));
		assertEquals("2", params.get("mode"));
	}
}
