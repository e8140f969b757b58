/*
 * Collects a floor-plan count of bedrooms, living rooms and bathrooms from three NumberPickers,
 * each ranging from 0 to 9. Every change updates the matching field and then reports all three
 * current counts to the listener, if one is set.
 */
package com.calnovan.client.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.calnovan.client.R;

public class HouseTypeNumberPicker extends FrameLayout {

    private OnHouseTypeChangedListener callback;

    private final NumberPicker bedroomPicker;
    private final NumberPicker livingRoomPicker;
    private final NumberPicker bathroomPicker;

    /**
     * These mirror the picker values; all start at 0, the pickers' minimum, so the counts and the
     * pickers agree before any change.
     */
    private int bedrooms = 0;
    private int livingRooms = 0;
    private int bathrooms = 0;

    public HouseTypeNumberPicker(Context context) {
        super(context);

        inflate(context, R.layout.house_type_number_picker, this);

        bedroomPicker = (NumberPicker) findViewById(R.id.bedroom);
        bedroomPicker.setMinValue(0);
        // The bedroom value is not set explicitly; with 0 as its minimum, the picker starts at 0,
        // like the field.
        bedroomPicker.setMaxValue(9);
        bedroomPicker.setOnValueChangedListener(bedroomListener);

        livingRoomPicker = (NumberPicker) findViewById(R.id.livingRoom);
        livingRoomPicker.setMinValue(0);
        livingRoomPicker.setMaxValue(9);
        livingRoomPicker.setValue(0);
        livingRoomPicker.setOnValueChangedListener(livingRoomListener);

        bathroomPicker = (NumberPicker) findViewById(R.id.bathroom);
        bathroomPicker.setMinValue(0);
        bathroomPicker.setMaxValue(9);
        bathroomPicker.setValue(0);
        bathroomPicker.setOnValueChangedListener(bathroomListener);
    }

    private NumberPicker.OnValueChangeListener bedroomListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Each listener refreshes only its own count; the other two keep their last values.
            bedrooms = bedroomPicker.getValue();
            notifyChanged();
        }
    };

    private NumberPicker.OnValueChangeListener livingRoomListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            livingRooms = livingRoomPicker.getValue();
            notifyChanged();
        }
    };

    private NumberPicker.OnValueChangeListener bathroomListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            bathrooms = bathroomPicker.getValue();
            notifyChanged();
        }
    };

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnHouseTypeChangedListener(OnHouseTypeChangedListener callback) {
        this.callback = callback;
    }

    private void notifyChanged() {
        // Reports the full set of counts, so the listener gets all three, for example bedrooms 3,
        // living rooms 1, bathrooms 2 after only the bathroom picker moved to 2.
        if (callback != null)
            callback.onHouseTypeChanged(this, bedrooms, livingRooms, bathrooms);
    }

    public interface OnHouseTypeChangedListener {
        void onHouseTypeChanged(HouseTypeNumberPicker view, int bedrooms, int livingRooms, int bathrooms);
    }

}
