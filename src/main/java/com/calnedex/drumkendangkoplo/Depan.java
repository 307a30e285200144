/*
 * Front screen that shows the depan layout and opens the Kendang drum activity when mulai is
 * tapped; it never finishes itself, so back returns to it.
 */
package com.calnedex.drumkendangkoplo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Depan extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depan);

        findViewById(R.id.mulai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Depan.this, Kendang.class));
            }
        });
    }

}
