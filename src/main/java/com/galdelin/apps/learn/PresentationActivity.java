package com.galdelin.apps.learn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galdelin.apps.learn.japanesepro.R;

public class PresentationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        Intent intent = getIntent();
        String categoryId = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        int currentIndex = intent.getIntExtra("currentIndex",0);
        // Missing extras arrive as a null id and title and an index of 0. After recreation the
        // restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, PresentationFragment.newInstance(categoryId,title,currentIndex)).commit();
        }

    }
}
