package com.velnenor.smartconnect.raphael.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velnenor.smartconnect.raphael.R;

/**
 * Shows a Preference with Icon. The style is the same as for icon and radio button.
 * The layout resource used is @layout/radio_preference_icon
 */
public class RadioIconPreference extends Preference {

    /**
     * Namespace used to read the "icon" attribute when the preference is inflated from XML.
     */
    private static final String XMLNS =
            "http://schemas.android.com/apk/lib/com.sonyericsson.extras.smartwatch";


    private Drawable mIcon;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public RadioIconPreference(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs Style attributes that differ from the default
     */
    public RadioIconPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs Style attributes that differ from the default
     * @param defStyle The default style to apply to this widget.
     *            If 0, no style will be applied (beyond what is included in the
     *            theme). This may either be an attribute resource, whose value
     *            will be retrieved from the current theme, or an explicit style
     *            resource.
     */
    public RadioIconPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.radio_preference_icon);

        if (attrs != null) {
            // Returns 0 when the attribute is absent, and the preference then has no icon.
            int resourceId = attrs.getAttributeResourceValue(XMLNS, "icon", 0);
            if (resourceId != 0) {
                mIcon = context.getResources().getDrawable(resourceId);
            }
        }
    }

    /**
     * @see android.preference.Preference#onBindView(android.view.View)
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ImageView imageView = view.findViewById(R.id.icon);
        // The icon is applied only if the layout has an R.id.icon view and an icon is set.
        // Otherwise the layout's own image stays.
        if (imageView != null && mIcon != null) {
            imageView.setImageDrawable(mIcon);
        }
    }

    /**
     * Set the icon that should be displayed.
     *
     * @param icon The optional icon to show.
     */
    public void setIconDrawable(Drawable icon) {
        // Calls notifyChanged only when the icon really changes, compared by equals, so the row is
        // not rebound for nothing. Passing null clears a set icon.
        if ((icon == null && mIcon != null)
                || (icon != null && !icon.equals(mIcon))) {
            mIcon = icon;
            notifyChanged();
        }
    }

    /**
     * Return the icon that should be displayed in the preference.
     */
    @Override
    public Drawable getIcon() {
        // Returns the drawable kept by this class instead of the base Preference icon.
        return mIcon;
    }
}
