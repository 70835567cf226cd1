/*
 * Lets the user pick one of four connection modes for an accessory paired with two device slots:
 * single-point to slot 1 or slot 2, or multipoint with slot 1 or slot 2 as primary. onCreate reads
 * the shared AccessoryState and builds one RadioIconPreference per mode. Each option's icon, title
 * and HTML summary come from the paired devices. The current mode's radio button is checked only
 * after the list rows are attached. Clicking a different mode opens a confirmation dialog.
 * Confirming stores the mode in AccessoryState, sends a ConnectionModePreferenceCommand, closes
 * the connection when the primary slot changes, and finishes the activity.
 */
package com.velnenor.smartconnect.raphael.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.AhaCommandSender;
import com.sonyericsson.j2.AhaEngine;
import com.sonyericsson.j2.AhaLog;
import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.sonyericsson.j2.connection.ConnectionController;
import com.sonyericsson.j2.preferences.AhaDialog;
import com.sonyericsson.j2.preferences.BasePreferenceActivity;
import com.velnenor.smartconnect.raphael.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the single/multi master switching of the accessory.
 */
public class MultiSingleMasterPreferences extends BasePreferenceActivity {

    /**
     * Set to this activity in onCreate and used as the context for resources and for the dialog
     * builder.
     */
    private Context mContext;

    /**
     * Receives each option's icon resource id in creation order, so entry n belongs to radio index
     * n.
     */
    private List<Integer> imageResIds = new ArrayList<Integer>();

    /**
     * Mode the screen treats as current. It is taken from AccessoryState in onCreate and re-read
     * after a switch, and it is compared with the clicked option so that clicking the active mode
     * does nothing.
     */
    private ConnectionMode mConnectionMode;

    /**
     * Shared accessory state from the application's AhaEngine; it supplies the paired devices and
     * holds the stored connection mode.
     */
    private AccessoryState accessoryState;


    /**
     * Picks the single-point icon from the device class and the slot. COMPUTER and TABLET each
     * have their own pair of icons, and any other class gets the phone pair. Slot index 0 selects
     * the "1" variant and any other index selects "2"; for example, a TABLET in slot 1 gives
     * set_tab2.
     */
    private int getImageSingle(DevicePairedToAccessory device) {
        int res = 0;
        switch (device.getDeviceClass()) {
            case COMPUTER:
                res = device.getSlotIndex() == 0 ? R.drawable.set_pc1
                        : R.drawable.set_pc2;
                break;
            case TABLET:
                res = device.getSlotIndex() == 0 ? R.drawable.set_tab1
                        : R.drawable.set_tab2;
                break;
            default:
                res = device.getSlotIndex() == 0 ? R.drawable.set_phone1
                        : R.drawable.set_phone2;
                break;
        }
        return res;
    }

    /**
     * Chooses the multipoint icon from the classes of both devices and from which one is primary.
     * MULTIPOINT_MASTER_1 picks the "top" or "1" variant and any other mode the "low" or "2"
     * variant. Classes other than COMPUTER and TABLET fall into the phone branches.
     */
    private int getImageMulti(DevicePairedToAccessory dev1,
            DevicePairedToAccessory dev2,
            ConnectionModePreferenceCommand.ConnectionMode mode) {
        // This starting value is also the result in two cases: COMPUTER plus phone in a mode other
        // than MULTIPOINT_MASTER_1, and phone plus COMPUTER in MULTIPOINT_MASTER_1. Both are the
        // cases where the phone-class device is primary over a computer.
        int res = R.drawable.set_phone_top_pc;
        switch (dev1.getDeviceClass()) {
            case COMPUTER:
                switch (dev2.getDeviceClass()) {
                    case COMPUTER:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_pc1_pc
                                : R.drawable.set_pc2_pc;
                        break;
                    case TABLET:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_pc_top_tab
                                : R.drawable.set_pc_low_tab;
                        break;
                    default:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_pc_top_phone
                                : res;
                        break;
                }
                break;
            case TABLET:
                switch (dev2.getDeviceClass()) {
                    case COMPUTER:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_tab_top_pc
                                : R.drawable.set_tab_low_pc;
                        break;
                    case TABLET:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_tab1_tab
                                : R.drawable.set_tab2_tab;
                        break;
                    default:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_tab_top_phone
                                : R.drawable.set_tab_low_phone;
                        break;
                }
                break;
            default:
                switch (dev2.getDeviceClass()) {
                    case COMPUTER:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? res
                                : R.drawable.set_phone_low_pc;
                        break;
                    case TABLET:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_phone_top_tab
                                : R.drawable.set_phone_low_tab;
                        break;
                    default:
                        res = (mode == ConnectionMode.MULTIPOINT_MASTER_1) ? R.drawable.set_phone1_phone
                                : R.drawable.set_phone2_phone;
                        break;
                }

                break;
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        addPreferencesFromResource(R.xml.multi_single_master_preferences);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Must be read before the options are built, because createOption derives each icon, title
        // and summary from this state's paired devices.
        accessoryState = ((Aha) getApplication()).getAhaEngine().getAccessoryState();

        mConnectionMode = accessoryState.getConnectionMode();

        // The indices 0 to 3 passed here must match getRadioIndexByConnectionMode below, because
        // that index is what updateSelectedRadioButtons checks.
        preferenceScreen.addPreference(createOption(
                0, ConnectionModePreferenceCommand.ConnectionMode.SINGLEPOINT_DEVICE_1));
        preferenceScreen.addPreference(createOption(
                1, ConnectionModePreferenceCommand.ConnectionMode.SINGLEPOINT_DEVICE_2));
        preferenceScreen.addPreference(createOption(
                2, ConnectionModePreferenceCommand.ConnectionMode.MULTIPOINT_MASTER_1));
        preferenceScreen.addPreference(createOption(
                3, ConnectionModePreferenceCommand.ConnectionMode.MULTIPOINT_MASTER_2));

        // List rows are attached after onCreate returns, so the initial check mark can only be set
        // once the rows exist; this listener watches children being added to the ListView.
        getListView().setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {

                    // Counts attached rows that contain a radio button; rows without one are
                    // ignored.
                    private int mRadioButtonsAddedCount = 0;

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                        // Nothing to do
                    }

                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child.findViewById(R.id.radiobutton) != null) {
                            mRadioButtonsAddedCount++;
                        }
                        // Runs the selection only when the count equals the number of modes, which
                        // is when every option row is present. An earlier call would see fewer
                        // radio buttons than options.
                        if (mRadioButtonsAddedCount ==
                                ConnectionModePreferenceCommand.ConnectionMode
                                        .getConnectionModeCount()) {
                            ConnectionModePreferenceCommand.ConnectionMode mode =
                                    accessoryState.getConnectionMode();
                            // Reads the mode from AccessoryState rather than the cached field,
                            // then maps it to a radio index.
                            updateSelectedRadioButtons(getRadioIndexByConnectionMode(mode));
                        }
                    }

                    // Inverse of the order used in onCreate; any other mode falls back to index 0.
                    private int getRadioIndexByConnectionMode(ConnectionMode mode) {

                        switch (mode) {
                            case SINGLEPOINT_DEVICE_1:
                                return 0;
                            case SINGLEPOINT_DEVICE_2:
                                return 1;
                            case MULTIPOINT_MASTER_1:
                                return 2;
                            case MULTIPOINT_MASTER_2:
                                return 3;
                            default:
                                return 0;
                        }
                    }
                });
    }

    /**
     * Builds one option row. The click listener captures index, the row's radio position, and
     * mode, the connection mode the row stands for; the icon id is also appended to imageResIds.
     */
    private RadioIconPreference createOption(final int index, final ConnectionMode mode) {
        RadioIconPreference pref = new RadioIconPreference(this);

        String title = getConnectionModeTitle(mode);
        String summary = getConnectionModeSummary(mode);
        int resId = getConnectionModeImageResId(mode);

        pref.setIconDrawable(mContext.getResources().getDrawable(resId));
        pref.setTitle(title);
        // The summary contains HTML bullets and line breaks, so it is rendered through
        // Html.fromHtml.
        pref.setSummary(Html.fromHtml(summary));

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                AhaLog.d("onPreferenceClick");
                // Clicking the mode that is already current shows no dialog, but the click is
                // still reported as handled by returning true.
                if (mode != mConnectionMode) {
                    showChangeWarningDialog(mode);
                }
                return true;
            }

            // Asks for confirmation before switching. The dialog reuses the option's title and
            // shows a message chosen for the transition from the current mode to the new one.
            private void showChangeWarningDialog(final ConnectionMode connectionMode) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle(title);
                // The dialog is not cancelable, so back or an outside touch cannot dismiss it;
                // only Yes, which switches, or No, which cancels, closes it.
                alertDialogBuilder
                        .setMessage(getWarningMessage(mode))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        switchConnectionMode();
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, just
                                        // close
                                        // the dialog box and do nothing
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

            // The steps run in a fixed order. The radio check is updated first, and the old mode
            // is saved before AccessoryState changes so isPrimarySwitched can compare the two. The
            // command is sent before the connection may be closed.
            private void switchConnectionMode() {
                updateSelectedRadioButtons(index);
                ConnectionModePreferenceCommand.ConnectionMode oldConnectionMode =
                        mConnectionMode;
                accessoryState.setConnectionMode(mode);
                // Re-read from AccessoryState rather than assigned from mode, so the cached value
                // and the sent command carry what the state actually holds.
                mConnectionMode = accessoryState.getConnectionMode();
                AhaEngine ahaEngine = ((Aha) getApplication()).getAhaEngine();
                AhaCommandSender commandSender = ahaEngine.getCommandSender();
                ConnectionController connectionController =
                        ahaEngine.getConnectionController();
                commandSender.sendCommand(new ConnectionModePreferenceCommand(mConnectionMode));
                // The connection is closed only when the primary slot differs between the old and
                // new modes.
                if (isPrimarySwitched(oldConnectionMode)) {
                    connectionController.closeConnection();
                }
                // Leaves the screen after every confirmed switch.
                finish();
            }

            // Reports whether the primary slot differs between oldConnectionMode and the new
            // mConnectionMode. SINGLEPOINT_DEVICE_1 and MULTIPOINT_MASTER_1 make slot 1 primary,
            // and the other two modes make slot 2 primary. For example, MULTIPOINT_MASTER_1 to
            // SINGLEPOINT_DEVICE_2 returns true, while SINGLEPOINT_DEVICE_1 to MULTIPOINT_MASTER_1
            // returns false.
            private boolean isPrimarySwitched(
                    ConnectionModePreferenceCommand.ConnectionMode oldConnectionMode) {
                switch (mConnectionMode) {
                    case SINGLEPOINT_DEVICE_1:
                    case MULTIPOINT_MASTER_1:
                        switch (oldConnectionMode) {
                            case SINGLEPOINT_DEVICE_2:
                            case MULTIPOINT_MASTER_2:
                                return true;
                            default:
                                return false;
                        }
                    default:
                        switch (oldConnectionMode) {
                            case SINGLEPOINT_DEVICE_1:
                            case MULTIPOINT_MASTER_1:
                                return true;
                            default:
                                return false;
                        }
                }
            }
        });

        imageResIds.add(resId);
        return pref;
    }

    /**
     * Each single-point mode takes the icon of its own slot's device, and both multipoint modes go
     * through getImageMulti. Any other mode yields 0.
     */
    private int getConnectionModeImageResId(final ConnectionMode mode) {
        int resId = 0;

        // Reads slots 0 and 1 directly and calls methods on them, so both slots must hold a device
        // or the calls below throw NullPointerException.
        DevicePairedToAccessory[] pairedDevices = accessoryState.getPairedDevices();
        DevicePairedToAccessory dev1 = pairedDevices[0];
        DevicePairedToAccessory dev2 = pairedDevices[1];

        switch (mode) {
            case SINGLEPOINT_DEVICE_1:
                resId = getImageSingle(dev1);
                break;
            case SINGLEPOINT_DEVICE_2:
                resId = getImageSingle(dev2);
                break;
            case MULTIPOINT_MASTER_1:
            case MULTIPOINT_MASTER_2:
                resId = getImageMulti(dev1, dev2, mode);
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Returns HTML, rendered with Html.fromHtml. For MULTIPOINT_MASTER_1 with devices A and B the
     * result is "&bull; A (primary)<br/>&bull; B", with the primary label placed after whichever
     * device is primary.
     */
    private String getConnectionModeSummary(final ConnectionMode mode) {

        DevicePairedToAccessory[] pairedDevices = accessoryState.getPairedDevices();
        DevicePairedToAccessory dev1 = pairedDevices[0];
        DevicePairedToAccessory dev2 = pairedDevices[1];
        // The localized primary label is placed after the primary device's name; in single-point
        // modes the only listed device is labelled primary.
        String primaryMasterDeviceText = mContext.getResources()
                .getString(R.string.multi_single_primary_device);

        String summary;
        switch (mode) {
            case SINGLEPOINT_DEVICE_1:
                summary = String.format("&bull; %s (%s)", dev1.getName(), primaryMasterDeviceText);
                break;
            case SINGLEPOINT_DEVICE_2:
                summary = String.format("&bull; %s (%s)", dev2.getName(), primaryMasterDeviceText);
                break;
            case MULTIPOINT_MASTER_1:
                summary = String.format("&bull; %s (%s)<br/>&bull; %s",
                        dev1.getName(), primaryMasterDeviceText, dev2.getName());
                break;
            case MULTIPOINT_MASTER_2:
                summary = String.format("&bull; %s<br/>&bull; %s (%s)",
                        dev1.getName(), dev2.getName(), primaryMasterDeviceText);
                break;
            default:
                summary = "";
                break;
        }

        return summary;
    }

    /**
     * Both single-point modes share one title and both multipoint modes share another; the
     * device-specific part is carried by the summary.
     */
    private String getConnectionModeTitle(final ConnectionMode mode) {

        String title;
        switch (mode) {
            case SINGLEPOINT_DEVICE_1:
            case SINGLEPOINT_DEVICE_2:
                title = getString(R.string.multi_single_master_selection_title_single);
                break;
            case MULTIPOINT_MASTER_1:
            case MULTIPOINT_MASTER_2:
                title = getString(R.string.multi_single_master_selection_title_multi);
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    /**
     * Formats a string resource with String.format, so the resource must contain format specifiers
     * matching the given arguments.
     */
    private String formatString(int stringResId, Object... args) {
        return String.format(getString(stringResId), args);
    }

    /**
     * Return the warning message related to the move to the specified connection
     * mode.
     */
    protected CharSequence getWarningMessage(final ConnectionMode nextMode) {
        // Compares against the mode stored in AccessoryState, not the cached mConnectionMode.
        ConnectionMode currentMode = accessoryState.getConnectionMode();

        DevicePairedToAccessory[] pairedDevices = accessoryState.getPairedDevices();
        DevicePairedToAccessory dev1 = pairedDevices[0];
        DevicePairedToAccessory dev2 = pairedDevices[1];

        // The argument is always the device that becomes or stays primary. From single-point, a
        // move to the other single mode names the new device, and a move to multipoint names the
        // chosen primary. From multipoint, the message says whether the primary is kept or
        // changed. For example, current MULTIPOINT_MASTER_2 with next SINGLEPOINT_DEVICE_1 gives
        // the change-primary text with dev1's name; keeping the same mode gives an empty string.
        switch (currentMode) {
            case SINGLEPOINT_DEVICE_1:
                switch (nextMode) {
                    case SINGLEPOINT_DEVICE_2:
                        return formatString(R.string.multi_single_master_message_single_single,
                                dev2.getName());
                    case MULTIPOINT_MASTER_1:
                        return formatString(R.string.multi_single_master_message_single_to_multi,
                                dev1.getName());
                    case MULTIPOINT_MASTER_2:
                        return formatString(R.string.multi_single_master_message_single_to_multi,
                                dev2.getName());
                    default:
                        return "";
                }
            case SINGLEPOINT_DEVICE_2:
                switch (nextMode) {
                    case SINGLEPOINT_DEVICE_1:
                        return formatString(R.string.multi_single_master_message_single_single,
                                dev1.getName());
                    case MULTIPOINT_MASTER_1:
                        return formatString(R.string.multi_single_master_message_single_to_multi,
                                dev1.getName());
                    case MULTIPOINT_MASTER_2:
                        return formatString(R.string.multi_single_master_message_single_to_multi,
                                dev2.getName());
                    default:
                        return "";
                }
            case MULTIPOINT_MASTER_1:
                switch (nextMode) {
                    case SINGLEPOINT_DEVICE_1:
                        return formatString(
                                R.string.multi_single_master_message_multi_to_single_keep_primary,
                                dev1.getName());
                    case SINGLEPOINT_DEVICE_2:
                        return formatString(
                                R.string.multi_single_master_message_multi_to_single_change_primary,
                                dev2.getName());
                    case MULTIPOINT_MASTER_2:
                        return formatString(
                                R.string.multi_single_master_message_multi_change_primary,
                                dev2.getName());
                    default:
                        return "";
                }
            case MULTIPOINT_MASTER_2:
                switch (nextMode) {
                    case SINGLEPOINT_DEVICE_1:
                        return formatString(
                                R.string.multi_single_master_message_multi_to_single_change_primary,
                                dev1.getName());
                    case SINGLEPOINT_DEVICE_2:
                        return formatString(
                                R.string.multi_single_master_message_multi_to_single_keep_primary,
                                dev2.getName());
                    case MULTIPOINT_MASTER_1:
                        return formatString(
                                R.string.multi_single_master_message_multi_change_primary,
                                dev1.getName());
                    default:
                        return "";
                }
            default:
        }
        return "";
    }

    /**
     * Update the selected radio buttons. The selected index will be check-marked
     * and all other buttons will be unchecked.
     *
     * @param selected the list index of the selected radio button
     */
    protected void updateSelectedRadioButtons(int selected) {
        // Walks only the rows currently attached to the ListView, so a call made before the rows
        // exist changes nothing.
        ListView lv = getListView();
        AhaLog.d("UpdatingSelectedRadioButtons. Child count is %d.",
                lv.getChildCount());
        AhaLog.d("selected is %d.", selected);

        /**
         * Some of the screen items will not contain radio buttons.
         * Therefore, we need to keep track of the index of the selected item by going through all items that contains radio buttons.
         */
        int radioButtonIndex = 0;
        // radioButtonIndex counts only rows with a radio button, so list position i can differ
        // from the radio index when other rows come first.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View radioPreferenceView = getListView().getChildAt(i);
            RadioButton rb = radioPreferenceView.findViewById(R.id.radiobutton);

            if (rb == null) {
                /*
                 * The view didn't have any radio button. This is not necessarily an error.
                 */
                AhaLog.d(
                        "List child didn't contain a radio button. Child type was %s.",
                        radioPreferenceView.getClass().getSimpleName());
            } else {
                /*
                 * We successfully acquired the radio button to use and we'll uncheck or check the radio buttons as expected.
                 * Also increase the radio button index since we've handled one radio button.
                 */
                AhaLog.d("List child contained a radio button. Index was %d.",
                        radioButtonIndex);

                // Exactly one button ends up checked when selected is within range; an
                // out-of-range value leaves all of them unchecked.
                if (selected == radioButtonIndex) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
                radioButtonIndex++;
            }
        }
    }

    /**
     * Inflates the action menu that holds the info item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    /**
     * The info item opens a dialog explaining this screen; any other item is passed to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        if (item.getItemId() == R.id.menu_info) {
            AhaDialog.showDialog(this, R.string.multi_single_master_info_title,
                    R.string.multi_single_master_info);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
