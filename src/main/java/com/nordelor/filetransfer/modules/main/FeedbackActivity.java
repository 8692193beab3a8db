/*
 * Collects a feedback message and an email address and submits them through the feedback SDK. Two
 * text watchers keep the send button enabled only while both fields hold non-blank text. The
 * message watcher also updates a countdown from 400 characters. sendFeedback checks the network
 * and the email pattern before sending, disables the button for the duration of the request and
 * re-enables it in either callback, and success closes the screen.
 */
package com.nordelor.filetransfer.modules.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.utils.Utils;
import com.lorratec.feedback.FeedbackSdk;

public class FeedbackActivity extends AppCompatActivity {
    private ImageView ivBack;
    private EditText editText;
    private TextView tvNumber;
    private TextView tvSend;
    private EditText etEmail;
    /**
     * Characters left, recomputed on each message edit as 400 minus the message length, e.g. 37
     * typed characters gives 363.
     */
    private int number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        setListeners();

    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        editText = (EditText) findViewById(R.id.editText);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvSend = (TextView) findViewById(R.id.tvSend);
        etEmail = (EditText) findViewById(R.id.etEmail);
    }

    private void initData() {
        number = 400 - editText.getText().length();
        tvNumber.setText(number+" "+getResources().getString(R.string.feedback_chars_left));
        editText.setText("");
        // The field has just been cleared and the watchers are not attached yet, so send starts
        // disabled.
        if (editText.getText().length() > 0) {
            setSendEnabled(true);
        } else {
            setSendEnabled(false);

        }
    }

    private void setSendEnabled(boolean enabled) {
        // The enabled state and both colours change together, so the button's look always matches
        // whether it can be clicked.
        if (enabled) {
            tvSend.setEnabled(true);
            tvSend.setTextColor(Color.parseColor("#ffffff"));
            tvSend.setBackgroundColor(Color.parseColor("#80bc20"));

        } else {
            tvSend.setEnabled(false);
            tvSend.setTextColor(Color.parseColor("#8e9aaf"));
            tvSend.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
    }

    private void setListeners() {


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                number = 400 - s.length();
                tvNumber.setText(number+" "+getResources().getString(R.string.feedback_chars_left));
                // Send needs a non-empty email and a message that is not only whitespace, so a
                // message of spaces alone keeps it disabled.
                if (TextUtils.isEmpty(etEmail.getText().toString())) {
                    setSendEnabled(false);
                } else if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    setSendEnabled(true);
                } else {
                    setSendEnabled(false);
                }
            }
        });


        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });


        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the message watcher, so an edit to either field re-evaluates both, and
                // the message is judged after trimming.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        setSendEnabled(false);
                    } else {
                        setSendEnabled(true);

                    }
                } else {
                    setSendEnabled(false);

                }
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void sendFeedback() {
        // The network is checked first, so an offline user sees that toast even when the email is
        // malformed.
        if (!Utils.isConnected()) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

            return;
        }
        // Enabling the button only checks for non-blank text, so the email's format is first
        // checked here.
        if (TextUtils.isEmpty(etEmail.getText().toString().trim()) || !isEmailOk(etEmail.getText().toString().trim())) {
            Toast.makeText(getBaseContext(), "Please fill in the correct email address", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled for the duration of the request so repeated taps can't send duplicates. Both
        // callbacks re-enable it.
        tvSend.setEnabled(false);
        // The issue is left null, and the message and email are sent as typed, without trimming.
        FeedbackSdk.feedback(this, "http://config.example/apps/feedback/add",

                new FeedbackSdk.Request.Builder()
                        .setIssue(null)
                        .setContent(editText.getText().toString())
                        .setEmail(etEmail.getText().toString())
                        .build(), new FeedbackSdk.Callback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                        tvSend.setEnabled(true);
                        finish();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        tvSend.setEnabled(true);
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                    }
                }
        );

    }

    private boolean isEmailOk(String text) {
        // Dots (not leading, trailing or doubled), plus and hyphen in the name; a domain of two or
        // more parts.
        String regex = "[\\w+-]+(\\.[\\w+-]+)*@[\\w-]+(\\.[\\w-]+)+";
        return text.matches(regex);
    }
}
