/*
 * Loads application.properties and two string bundles from the test class path into the shared
 * AppConfig and default string bundle. It then builds the DIHK scenario page through the
 * application's factory, renders its play-mode block with a null argument and checks for three
 * English texts.
 */
package ch.miretec.ilp.vc.sharing;

import static org.junit.Assert.assertTrue;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Test;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.vc.dihk.DIHKViewFactory;

/**
 * The DIHK scenario page's play-mode block, rendered, shows its title, its mode and the
 * mode's explanation as texts.
 */
public class DynamicScenarioPageTextsTest {

    @Test
    public void thePlayModeBlockShowsTexts() throws Exception {
        CompositeConfiguration settings = new CompositeConfiguration();
        settings.addConfiguration(new PropertiesConfiguration(getClass().getClassLoader().getResource("application.properties")));
        AppConfig.getInstance().setConfiguration(settings);
        // The default and context class loaders point at the test class path, so resources are
        // found there.
        AppConfig.getInstance().setDefaultClassLoader(getClass().getClassLoader());
        AppConfig.getInstance().setContextClassLoader(getClass().getClassLoader());
        LocalizedStrings.getDefaultBundle().loadBundleFromLoader("ilpbookLocalizable.strings", true, getClass().getClassLoader(), "ch.miretec.ilp.book");
        LocalizedStrings.getDefaultBundle().loadBundleFromLoader("ilpviewLocalizable.strings", true, getClass().getClassLoader(), "ch.miretec.ilp.config");
        DynamicScenarioPage page = (DynamicScenarioPage) new DIHKViewFactory()
                .createScenarioNavigator(new CourseViewApiImpl(new NullWebView()), null, null).getScenarioTemplate();

        // The block is rendered on its own inside the page's render, with null given to the block
        // builder.
        String html = page.render(page.renderPlayModeBlock(null));

        assertTrue(html, html.contains("How it is played"));
        assertTrue(html, html.contains("Answer only"));
        assertTrue(html, html.contains("You answer the exercises one after another."));
    }
}
