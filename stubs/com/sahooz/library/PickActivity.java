// Stand-in for the sahooz country picker's PickActivity: lists the countries and returns the tapped one as JSON in extra "country".
package com.sahooz.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantelio.pet.R;

import java.util.ArrayList;
import java.util.List;

public class PickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sahooz_activity_pick);
        // "language" is the app's language index (BaseConfig.language); it picks the language of the names.
        final List<Country> countries = Country.getAll(getIntent().getIntExtra("language", 0));
        List<String> rows = new ArrayList<>();
        for (Country c : countries) rows.add(c.name + "  +" + c.code);
        ListView list = findViewById(R.id.sahooz_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position).toJson()));
            finish();
        });
        findViewById(R.id.sahooz_back).setOnClickListener(v -> finish());
    }
}
