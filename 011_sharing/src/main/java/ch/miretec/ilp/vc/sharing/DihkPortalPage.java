/*
 * Configures the portal for one mandant: product catalogs and course lists are built from location
 * classifications, with a fixed set of category names removed, and the course list and its
 * dropdowns are re-injected into the web view. License handling decides, once per current profile,
 * whether any non-free licensed product exists. That flag then chooses between listing all
 * non-free products and the repository's licensed-or-free query. Page rendering goes to a
 * PortalAccountPage set as translator in the constructor. Repository failures are logged and yield
 * empty lists rather than exceptions.
 */
package ch.miretec.ilp.vc.sharing;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.portalv2.PortalController;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalPresentation;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DihkPortalPage extends PortalController {
    static final ILogger log = ILPLogManager.getLogger(DihkPortalPage.class);

    /**
     * fetchClassifications drops location classifications whose name exactly equals one of these
     * strings; other classification types are not filtered by this list.
     */
    private List<String> excludedCategoryNames = new ArrayList<>(Arrays.asList("Textbände", "digitale Teilnehmerunterlagen für Zertifikatslehrgänge", "Materialien für die Ausbildung"));
    /**
     * The license scan in getLicensedProducts runs once per profile; after that the result is
     * cached in unlicensedMode until another profile becomes the current one.
     */
    private ILPProfile licenseChecked;
    /**
     * True when the current profile has no licensed, non-free product; it is meaningful only once
     * licenseChecked refers to the current profile.
     */
    private boolean unlicensedMode;

    public DihkPortalPage(CourseViewApi parent, ViewHost context, PortalController.PortalCallback settings) {
        super(parent, context, settings);
        // The account page renderer gets this controller so it can show portal messages while
        // rendering.
        setTranslator(new PortalAccountPage(this));
        // The first call to fetchEProductsWithLicense recomputes this before reading it, because
        // licenseChecked still starts null.
        this.unlicensedMode = true;
    }

    @Override
    public String renderAgentInfo(ILPMandant mandant) {
        // The label comes from the current profile's agent, not from the passed mandant.
        ILPAgent currentAgent = ILPProfileManager.instance().getCurrentProfile().currentAgent();
        return ViewerSettings.getInstance().getAgentLabel(currentAgent);
    }

    @Override
    protected List<ILPEProduct> fetchCatalog(ILPMandant mandant, PortalPresentation filter) throws MigrationException {
        List<ILPEProduct> eProducts = new ArrayList<>();
        try {
            // The catalog covers every location classification that survives the exclusion list;
            // this query passes null for language and mandant, unlike the one in
            // injectReplaceCourses.
            List<ILPClassification> classifications = fetchClassifications(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION);
            //for all view modes -> personal,dihk, all
            eProducts = BookRepository.getInstance().findProductsOfClassifications(classifications, null, null);
        } catch (Exception e) {
            // Any failure, including one from the classification lookup, is logged and an empty
            // list is returned, so callers see no difference between a failure and an empty
            // catalog.
            log.error("Could not fetch all eproducts for presentation. ", e);
        }
        return eProducts;
    }

    protected List<ILPEProduct> getAllProducts(PortalPresentation filter) throws MigrationException {
        return BookRepository.getInstance().findAllEProducts();
    }

    @Override
    public List<ILPClassification> collectClassifications(List<ILPEProduct> eProducts,ILPClassification.ClassificationType type) {
        // Always returns a new empty list, whatever products and type are passed.
        List<ILPClassification> classes = new ArrayList<>();
        return classes;
    }

    @Override
    public List<ILPClassification> fetchClassifications(ILPClassification.ClassificationType type) {
        // Classifications are queried for the current profile's mandant and the active language
        // filter.
        List<ILPClassification> allItems = BookRepository.getInstance().queryClassifications(type, ILPProfileManager.instance().getCurrentProfile().currentMandantId(), this.getLanguageFilter());
        if (type != ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION) {
            return allItems;
        }
        // Removal goes through the iterator, so the repository must return a modifiable list.
        // Example: locations named Textbände and Berlin leave only Berlin.
        Iterator<ILPClassification> iter = allItems.iterator();
        while (iter.hasNext()) {
            ILPClassification classification = iter.next();
            if (excludedCategoryNames.contains(classification.getName())) {
                iter.remove();
            }
        }

        return allItems;

    }

    /**
     * Method to replace the html elements in the course list part
     */
    @Override
    protected void injectReplaceCourses() {
        try {
            String courseItem = null;
            String userInformationCourseItem = null;
            List<ILPClassification> locations = new ArrayList<>(0);
            // With no subclassification selected, the list covers all allowed locations; otherwise
            // it covers only the selected one.
            if (this.getSelectedSubclassification() == null) {
                //prepare for all courses or course list of a specific location
                locations.addAll(this.fetchClassifications(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION));
            } else {
                locations.add(this.getSelectedSubclassification());
            }
            //for all view modes -> personal,dihk, all
            List<ILPEProduct> eProducts = BookRepository.getInstance().findProductsOfClassifications(locations, this.getLanguageFilter(), ILPProfileManager.instance().getCurrentProfile().currentMandantId());
            //filter quickaccess products if we are processing user content
            if (this.getSelectedClassification() != null) {
                // Products without the selected classification are removed in place, so both the
                // course HTML and the dropdowns below see only matching products.
                Iterator<ILPEProduct> eProductIterator = eProducts.iterator();
                while (eProductIterator.hasNext()) {
                    ILPEProduct next = eProductIterator.next();
                    if (!next.hasClassification(this.getSelectedClassification())) {
                        eProductIterator.remove();
                    }
                }
            }

            // The dropdowns get only the products that pass filterEProducts, while the course list
            // HTML is built from the unfiltered list.
            List<ILPEProduct> licensedEProducts = this.filterEProducts(eProducts, false, false, true);
            courseItem = this.getPortalView().getCourseListHtml(eProducts);

            //replace courses list
            this.getWebView().injectListItems(courseItem, "replaceCourses");
            //filter quickaccess ilpeproducts
            this.injectCategoryDropdown(licensedEProducts);
            //update user information course list
            this.injectLocationDropdown(licensedEProducts);
        } catch (MigrationException e) {
            // Only MigrationException is caught here; runtime failures propagate to the caller.
            log.error("Could not fetch courses for inject replace courses.", e);
        }
    }

    @Override
    protected List<ILPEProduct> fetchEProductsWithLicense() {
        List<ILPEProduct> userContent = new ArrayList<>();
        try {
            // Profiles are compared by reference, so the scan reruns whenever a different profile
            // object becomes current, and also on the first call.
            if (licenseChecked != ILPProfileManager.instance().getCurrentProfile()) {
                List<ILPEProduct> eProducts = BookRepository.getInstance().findAllEProducts();
                boolean licenseAvailable = false;
                for (ILPEProduct current : eProducts) {
                    // A product counts as free only when its flag is Boolean.TRUE; a null flag
                    // counts as not free.
                    boolean freeContent = current.getAvailableForFree() != null && current.getAvailableForFree() ? true : false;
                    // Example: product A (license set, free) and product B (no license) give
                    // licenseAvailable false, so unlicensedMode is true; adding C (license set,
                    // flag null) makes unlicensedMode false.
                    if (current.getLicense() != null && !freeContent) {
                        licenseAvailable = true;
                        break;
                    }
                }
                this.unlicensedMode = !licenseAvailable;
                licenseChecked = ILPProfileManager.instance().getCurrentProfile();
            }

            //exclude free content
            if (!this.unlicensedMode) {
                // Licensed mode lists every product in the repository except the free ones,
                // whether or not each product has a license itself.
                userContent = BookRepository.getInstance().findAllEProducts();
                Iterator<ILPEProduct> iterator = userContent.iterator();
                while (iterator.hasNext()) {
                    ILPEProduct next = iterator.next();
                    if (next.getAvailableForFree() != null && next.getAvailableForFree()) {
                        iterator.remove();
                    }
                }
                return userContent;
            }
            // Unlicensed mode relies on the repository's licensed-or-free query instead.
            userContent = BookRepository.getInstance().findEProductsWithLicenseOrFree();
        } catch (Exception e) {
            // The error is logged and the empty initial list is returned.
            log.error("Could not fetch eProducts with license.", e);
        }
        return userContent;
    }

    public List<ILPEProduct> getPortalItems() {
        return null;
    }
}
