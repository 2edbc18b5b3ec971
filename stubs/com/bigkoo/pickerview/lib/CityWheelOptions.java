// Stand-in for the Android-PickerView library (com.bigkoo.pickerview.lib): two linked wheels, province and
// city, here two single-choice lists inside the pw_city layout's optionspicker; choosing a province fills
// the city list with that province's cities.
package com.bigkoo.pickerview.lib;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallevex.R;

import java.util.ArrayList;
import java.util.List;

public class CityWheelOptions {
    /** The screen height; each wheel is a quarter of it tall. */
    public int screenheight;
    private final ListView wv_option1;
    private final ListView wv_option2;
    private ArrayList<ArrayList<String>> mOptions2Items;

    public CityWheelOptions(View view) {
        wv_option1 = (ListView) view.findViewById(R.id.options1);
        wv_option2 = (ListView) view.findViewById(R.id.options2);
    }

    /** The third level (areas) is not shown here; linkage makes the city list follow the province. */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, final boolean linkage) {
        mOptions2Items = options2Items;
        if (screenheight > 0) {
            wv_option1.getLayoutParams().height = screenheight / 4;
            wv_option2.getLayoutParams().height = screenheight / 4;
        }
        setItems(wv_option1, options1Items);
        setItems(wv_option2, options2Items.isEmpty() ? new ArrayList<String>() : options2Items.get(0));
        wv_option1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (linkage) {
                    setItems(wv_option2, mOptions2Items.get(position));
                }
            }
        });
    }

    private static void setItems(ListView wheel, List<String> items) {
        wheel.setAdapter(new ArrayAdapter<String>(wheel.getContext(),
                android.R.layout.simple_list_item_single_choice, items));
        wheel.setItemChecked(0, !items.isEmpty());
    }

    /** The chosen province's and city's indexes. */
    public int[] getCurrentItems() {
        return new int[]{Math.max(wv_option1.getCheckedItemPosition(), 0),
                Math.max(wv_option2.getCheckedItemPosition(), 0)};
    }
}
