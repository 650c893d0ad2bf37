/*
 * Lets the user pick one of eight fixed security questions and type an answer, then acts on the
 * "page" extra. For "new" it stores the passcode from the "passcode" extra with the question index
 * and answer, then opens Home_Page. For "change" it stores only the question and answer, and for
 * "forget" it checks both against the stored values before opening PasscodeActivity. The toolbar
 * add item triggers submitAnswer, while the navigation arrow and the back key close the screen.
 */
package com.prilaria.wallet.docstorer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import unnamed.PrefUtils;

public class SecurityQuestionActivity extends AppCompatActivity {
    public Activity activity = null;
    public EditText answerInput;
    public String pageType;
    public String passcode;
    public Spinner questionSpinner;
    /**
     * The spinner shows these questions in this order, and only the selected index is stored.
     * Reordering or inserting entries therefore changes which question a saved index refers to.
     */
    public String[] securityQuestions = {"What was your childhood nickname?", "What is the name of your favorite friend?", "What is your favorite movie?", "What is your favorite book?", "What was your favorite food?", "Who is your childhood sports hero?", "In what town was your first job?", "What was your favorite idol?"};

    public final void closeActivity() {
        finish();
    }

    public void submitAnswer() {
        // An answer made only of whitespace is rejected. The answer is saved and compared
        // untrimmed, however, so leading and trailing spaces count.
        if (this.answerInput.getText().toString().trim().equals("")) {
            this.answerInput.setError("Enter answer");
        } else if (this.pageType.equals("new")) {
            PrefUtils.putString(this, "APP_PASSWORD", this.passcode);
            PrefUtils.saveSecurityQuestion(this, this.questionSpinner.getSelectedItemPosition());
            PrefUtils.saveSecurityAnswer(this, this.answerInput.getText().toString());
            startActivity(new Intent(this, Home_Page.class));
            finish();
        } else if (this.pageType.equals("change")) {
            PrefUtils.saveSecurityQuestion(this, this.questionSpinner.getSelectedItemPosition());
            PrefUtils.saveSecurityAnswer(this, this.answerInput.getText().toString());
            finish();
        } else if (!this.pageType.equals("forget")) {
        } else {
            // Both the answer, compared case-sensitively, and the question index must match the
            // saved values. For example, saved index 2 with answer "Matrix" fails if the user
            // picks index 3 or types "matrix".
            if (!this.answerInput.getText().toString().equals(PrefUtils.getSecurityAnswer(this)) || PrefUtils.getSecurityQuestion(this) != this.questionSpinner.getSelectedItemPosition()) {
                Toast.makeText(this, "Answer is not match!", Toast.LENGTH_LONG).show();
                return;
            }
            // Opens PasscodeActivity with type 0 and FROM_SETTING false, clearing any activities
            // above it in the task, and then closes this screen.
            startActivityForResult(new Intent(this, PasscodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", 0).putExtra("FROM_SETTING", false), 500);
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_securityquestion);
        // An exception thrown during setup is printed and swallowed, so the activity stays open.
        try {
            this.activity = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            toolbar.setNavigationIcon(R.drawable.ef_ic_arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            this.pageType = getIntent().getStringExtra("page");
            this.passcode = getIntent().getStringExtra("passcode");
            this.questionSpinner = findViewById(R.id.spin);
            this.answerInput = findViewById(R.id.edt_answer);
            this.questionSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinerlayout, this.securityQuestions));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.security_question, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            submitAnswer();
        }
        // Falls through to the default handling even after an answer has been submitted.
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
    }
}
