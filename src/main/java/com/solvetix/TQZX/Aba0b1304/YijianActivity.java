package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 意见反馈：the text goes out as an e-mail to the same address as Contact_us.
 */
public class YijianActivity extends Activity {
    private EditText text_yijian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        text_yijian = (EditText) findViewById(R.id.text_yijian);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and gets the hint.
                String text = text_yijian.getText().toString().trim();
                if ("".equals(text)) {
                    Toast.makeText(getApplicationContext(), "请填写您的意见", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The feedback travels only in the body. The subject is always 意见反馈.
                Intent data = new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                data.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
                data.putExtra(Intent.EXTRA_TEXT, text);
                data.setType("text/plain");
                // The chooser lets the user pick the mail app each time rather than using a
                // default.
                startActivity(Intent.createChooser(data, "发送E-mail"));
            }
        });
        findViewById(R.id.canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
