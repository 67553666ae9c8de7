/*
 * On creation it inflates its layout, reads a string extra into qtcp and at once starts
 * DistrRoomDetaActivity with a one-entry extras bundle, staying beneath it in the back stack.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixsarix.android.elec.client.R;

public class Main3Activity extends AppCompatActivity {
    String qtcp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        Intent intent=getIntent();
        qtcp=intent.getStringExtra("");

        Intent roomIntent=new Intent();
        Bundle bundle =new Bundle();
        bundle.putString("","");
        roomIntent.putExtras(bundle);
        roomIntent.setClass(this,DistrRoomDetaActivity.class);
        startActivity(roomIntent);



    }
}
