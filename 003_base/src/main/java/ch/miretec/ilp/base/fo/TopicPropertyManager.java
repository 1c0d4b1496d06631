package ch.miretec.ilp.base.fo;

/**
 * The holder of a topic's properties whose change a view refresh proxy hears of
 * (ViewRefreshProxy.propertyManagerChanged); listeners only receive it.
 */
public interface TopicPropertyManager {
}
