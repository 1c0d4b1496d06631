package ch.miretec.ilp.rcp.base.dialogs;

/**
 * Told when the user moves a ColorSlider.
 */
public interface SliderListener {

    /**
     * Called only when the clamped value differs from the previous one, from the slider's SWT
     * listeners.
     */
    void onSliderChanged(SliderEvent event);
}
