package ch.miretec.ilp.vc.dihk;

import ch.miretec.ilp.vc.sharing.SharingViewFactory;

/**
 * The application's view factory. DIHKSettingsHelper registers it with the view registry, and
 * Activator hands this class to the initializer, whose class loader then finds the application's
 * own resources (Root.strings, the localized bundle) in this plug-in.
 */
public class DIHKViewFactory extends SharingViewFactory {
}
