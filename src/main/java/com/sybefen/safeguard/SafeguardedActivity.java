package com.sybefen.safeguard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose setup and cleanup run under a guard: a failure goes to SafeguardManager and the
 * activity finishes instead of taking the app down.
 */
public abstract class SafeguardedActivity extends AppCompatActivity {

    protected abstract void onCreateSafeguarded(@Nullable Bundle savedInstanceState);

    protected abstract void onDestroySafeguarded();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            onCreateSafeguarded(savedInstanceState);
        } catch (RuntimeException e) {
            SafeguardManager.getInstance().onFailure(this, e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            onDestroySafeguarded();
        } catch (RuntimeException e) {
            SafeguardManager.getInstance().onFailure(this, e);
        }
    }
}
