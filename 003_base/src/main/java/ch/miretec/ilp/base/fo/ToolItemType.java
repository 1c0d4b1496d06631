package ch.miretec.ilp.base.fo;

/**
 * The kind of an additional command tool item a scenario page asks its view for
 * (ToolbarDelegate.addAdditionalCommandToolItem); callers only pass it on.
 */
public interface ToolItemType {
}
