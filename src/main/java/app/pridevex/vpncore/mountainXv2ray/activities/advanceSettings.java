package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import unnamed.AppUtils;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.LoginDialog;
import unnamed.StringDecoder;
import unnamed.StringIds;
import unnamed.ViewIds;

public class advanceSettings extends OpenVPNClientBase {
    public int viewIndex = 0;
    public int checkBoxIndex = 0;
    public int editIndex = 0;
    public int layoutIndex = 0;
    public final CheckBox[] checkBoxes = new CheckBox[10];
    public final View[] clickViews = new View[13];
    public final EditText[] editTexts = new EditText[9];
    public final TextInputLayout[] inputLayouts = new TextInputLayout[9];

    // Gives the anonymous text watchers access to the edit fields
    public static EditText[] getEditTexts(advanceSettings settings) {
        return settings.editTexts;
    }

    public final boolean invert(boolean b) {
        return !b;
    }

    public final void onClickViewSelected(boolean restricted, View v) {
        if (v.getId() == ViewIds.optionRow1) {
            if (!restricted) {
                checkBoxes[1].setChecked(invert(checkBoxes[1].isChecked()));
            }
            getConfig().setOption1Enabled(checkBoxes[1].isChecked());
        } else if (v.getId() == ViewIds.optionRow2) {
            if (!restricted) {
                checkBoxes[2].setChecked(invert(checkBoxes[2].isChecked()));
            }
            getConfig().setOption2Enabled(checkBoxes[2].isChecked());
        } else if (v.getId() == ViewIds.optionRow3) {
            if (!restricted) {
                checkBoxes[3].setChecked(invert(checkBoxes[3].isChecked()));
            }
            getConfig().setOption3Enabled(checkBoxes[3].isChecked());
        } else if (v.getId() == ViewIds.optionRow4) {
            if (!restricted) {
                checkBoxes[4].setChecked(invert(checkBoxes[4].isChecked()));
            }
            getConfig().setOption4Enabled(checkBoxes[4].isChecked());
        } else if (v.getId() == ViewIds.optionRow5) {
            if (!restricted) {
                checkBoxes[5].setChecked(invert(checkBoxes[5].isChecked()));
            }
            getConfig().setOption5Enabled(checkBoxes[5].isChecked());
        }
    }

    public final void onCheckBoxClicked(View v) {
        if (v.getId() == ViewIds.optionCheckBox1) {
            getConfig().setOption1Enabled(checkBoxes[1].isChecked());
        } else if (v.getId() == ViewIds.optionCheckBox2) {
            getConfig().setOption2Enabled(checkBoxes[2].isChecked());
        } else if (v.getId() == ViewIds.optionCheckBox3) {
            getConfig().setOption3Enabled(checkBoxes[3].isChecked());
        } else if (v.getId() == ViewIds.optionCheckBox4) {
            getConfig().setOption4Enabled(checkBoxes[4].isChecked());
        } else if (v.getId() == ViewIds.optionCheckBox5) {
            getConfig().setOption5Enabled(checkBoxes[5].isChecked());
        } else if (v.getId() == ViewIds.optionCheckBox6) {
            getConfig().setOption6Enabled(checkBoxes[6].isChecked());
        } else if (v.getId() == ViewIds.optionCheckBox7) {
            getConfig().setOption7Enabled(checkBoxes[7].isChecked());
        }
    }

    public final void showEditDialog(TextView firstLabel, TextView secondLabel, boolean restricted, View v) {
        LoginDialog dialog = new LoginDialog(advanceSettings.this);
        dialog.setListener(new PrefLabelUpdater(advanceSettings.this, firstLabel, secondLabel));
        if (!restricted) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, OpenVPNClient.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getConfig().getThemeColor());
        setContentView(LayoutIds.activityAdvanceSettings);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(resString(StringIds.advanceSettingsTitle));
        toolbar.setSubtitle(StringDecoder.decode("", ""));
        toolbar.setBackgroundColor(getConfig().getThemeColor());
        toolbar.setTitleTextColor(getConfig().isLightTheme() ? Color.BLACK : Color.WHITE);
        toolbar.setSubtitleTextColor(getConfig().isLightTheme() ? Color.BLACK : Color.WHITE);
        int backResId = getConfig().isLightTheme() ? DrawableIds.backArrowDark : DrawableIds.backArrowLight;
        toolbar.setNavigationIcon(backResId);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        try {
            int[] viewIds = {ViewIds.optionRow0, ViewIds.optionRow1, ViewIds.optionRow2, ViewIds.optionRow3, ViewIds.optionRow4, ViewIds.optionRow5, ViewIds.optionRow6, ViewIds.optionRow7, ViewIds.optionRow8, ViewIds.optionRow9, ViewIds.optionRow10};
            int[] checkBoxIds = {ViewIds.optionCheckBox0, ViewIds.optionCheckBox1, ViewIds.optionCheckBox2, ViewIds.optionCheckBox3, ViewIds.optionCheckBox4, ViewIds.optionCheckBox5, ViewIds.optionCheckBox6, ViewIds.optionCheckBox7, ViewIds.optionCheckBox8};
            int[] inputLayoutIds = {ViewIds.settingInputLayout0, ViewIds.settingInputLayout1, ViewIds.settingInputLayout2, ViewIds.settingInputLayout3, ViewIds.settingInputLayout4, ViewIds.settingInputLayout5, ViewIds.settingInputLayout6, ViewIds.settingInputLayout7, ViewIds.settingInputLayout8};
            int[] editTextIds = {ViewIds.settingEditText0, ViewIds.settingEditText1, ViewIds.settingEditText2, ViewIds.settingEditText3, ViewIds.settingEditText4, ViewIds.settingEditText5, ViewIds.settingEditText6, ViewIds.settingEditText7, ViewIds.settingEditText8};
            boolean restricted = Logger.isRestricted();
            for (editIndex = 0; editIndex < editTexts.length; editIndex++) {
                editTexts[editIndex] = findViewById(editTextIds[editIndex]);
                editTexts[editIndex].setEnabled(!restricted);
                editTexts[editIndex].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
            }
            for (layoutIndex = 0; layoutIndex < inputLayouts.length; layoutIndex++) {
                inputLayouts[layoutIndex] = findViewById(inputLayoutIds[layoutIndex]);
                inputLayouts[layoutIndex].setBoxStrokeColor(getConfig().getThemeColor());
            }
            editTexts[0].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String addr = getEditTexts(advanceSettings.this)[0].getText().toString().trim();
                    getConfig().setTextSetting0(addr);
                }
            });
            editTexts[1].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String id = getEditTexts(advanceSettings.this)[1].getText().toString().trim();
                    String nv = getEditTexts(advanceSettings.this)[2].getText().toString().trim();
                    getConfig().setTextSettingPair(id + StringDecoder.decode("", "") + nv);
                }
            });
            editTexts[2].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String id = getEditTexts(advanceSettings.this)[1].getText().toString().trim();
                    String nv = getEditTexts(advanceSettings.this)[2].getText().toString().trim();
                    getConfig().setTextSettingPair(id + StringDecoder.decode("", "") + nv);
                }
            });
            editTexts[4].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String net = getEditTexts(advanceSettings.this)[4].getText().toString().trim();
                    getConfig().setTextSetting4(net);
                }
            });
            editTexts[5].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String net = getEditTexts(advanceSettings.this)[5].getText().toString().trim();
                    try {
                        getConfig().setNumberSetting5(Integer.parseInt(net.isEmpty() ? StringDecoder.decode("", "") : net));
                    } catch (NumberFormatException e) {
                        // a lone minus or a number past an int's range: the stored one stays
                    }
                }
            });
            editTexts[6].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String net = getEditTexts(advanceSettings.this)[6].getText().toString().trim();
                    getConfig().setTextSetting6(net);
                }
            });
            editTexts[7].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String net = getEditTexts(advanceSettings.this)[7].getText().toString().trim();
                    getConfig().setTextSetting7(net);
                }
            });
            editTexts[8].addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String net = getEditTexts(advanceSettings.this)[8].getText().toString().trim();
                    try {
                        getConfig().setNumberSetting8(Integer.parseInt(net.isEmpty() ? StringDecoder.decode("", "") : net));
                    } catch (NumberFormatException e) {
                        // a lone minus or a number past an int's range: the stored one stays
                    }
                }
            });
            for (viewIndex = 0; viewIndex < 11; viewIndex++) {
                clickViews[viewIndex] = findViewById(viewIds[viewIndex]);
                clickViews[viewIndex].setOnClickListener(v -> onClickViewSelected(restricted, v));
            }
            for (checkBoxIndex = 0; checkBoxIndex < 9; checkBoxIndex++) {
                checkBoxes[checkBoxIndex] = findViewById(checkBoxIds[checkBoxIndex]);
                checkBoxes[checkBoxIndex].setOnClickListener(v -> onCheckBoxClicked(v));
                checkBoxes[checkBoxIndex].setEnabled(!restricted);
                checkBoxes[checkBoxIndex].setButtonTintList(ColorStateList.valueOf(getConfig().getThemeColor()));
            }
            TextView clientLabel = findViewById(ViewIds.clientLabel);
            TextView serverLabel = findViewById(ViewIds.serverLabel);
            clientLabel.setText(StringDecoder.decode("", "") + getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            serverLabel.setText(StringDecoder.decode("", "") + getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
            findViewById(ViewIds.editLabelsButton).setOnClickListener(v -> showEditDialog(clientLabel, serverLabel, restricted, v));
            String[] ids = getConfig().getTextSettingPair();
            editTexts[0].setText(getConfig().getTextSetting0());
            editTexts[1].setText(ids[0]);
            editTexts[2].setText(ids[1]);
            editTexts[4].setText(getConfig().getTextSetting4());
            editTexts[5].setText(String.valueOf(getConfig().getNumberSetting5()));
            editTexts[6].setText(getConfig().getTextSetting6());
            editTexts[7].setText(getConfig().getTextSetting7());
            editTexts[8].setText(String.valueOf(getConfig().getNumberSetting8()));
            checkBoxes[1].setChecked(getConfig().isOption1Enabled());
            checkBoxes[2].setChecked(getConfig().isOption2Enabled());
            checkBoxes[3].setChecked(getConfig().isOption3Enabled());
            checkBoxes[4].setChecked(getConfig().isOption4Enabled());
            checkBoxes[5].setChecked(getConfig().isOption5Enabled());
            checkBoxes[6].setChecked(getConfig().isOption6Enabled());
            checkBoxes[7].setChecked(getConfig().isOption7Enabled());
            ((TextView) findViewById(ViewIds.headerText)).setTextColor(getConfig().getThemeColor());
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }
}
