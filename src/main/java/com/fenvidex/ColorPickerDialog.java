/*
 * Hosts a ColorPickerView in an alert dialog beside two ColorPanelViews: the old panel shows the
 * starting color and the new panel follows the picker. The dialog registers itself as the picker's
 * listener, so each change updates the new panel and is passed on to colorListener when one is
 * set. getColor reads the picker's current value.
 */
package com.fenvidex;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

    private ColorPickerView.OnColorChangedListener colorListener;
    private ColorPickerView colorPicker;
    private ColorPanelView oldColorPanel, newColorPanel;

    protected ColorPickerDialog(Context context, int initialColor) {
        super(context);
        setupDialog(initialColor);
    }

    private void setupDialog(int initialColor) {
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        initViews(initialColor);
    }

    private void initViews(int initialColor) {
        // Inflated with a null parent and handed to setView, so the dialog supplies the container.
        View content = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_color_picker, null);
        setView(content);
        setTitle(getContext().getResources().getText(R.string.engine));
        colorPicker = content.findViewById(R.id.colorpickerview);
        oldColorPanel = content.findViewById(R.id.old_color_panel);
        newColorPanel = content.findViewById(R.id.new_color_panel);
        colorPicker.setOnColorChangedListener(this);
        oldColorPanel.setColor(initialColor);
        colorPicker.setColor(initialColor, true);
    }

    @Override
    public void onColorChanged(int color) {
        newColorPanel.setColor(color);
        if (colorListener != null)
            colorListener.onColorChanged(color);
    }

    public int getColor() {
        return colorPicker.getColor();
    }

    /**
     * Resets both the old panel and the picker, whereas onColorChanged touches only the new panel.
     */
    public void setColor(int color) {
        oldColorPanel.setColor(color);
        colorPicker.setColor(color, true);
    }

}
