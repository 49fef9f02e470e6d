package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pridevex.vpncore.mountainXv2ray.R;

public class StringArrayAdapter extends BaseAdapter {

    public Context context;
    public String[] items;
    public TextView textView;
    public VpnSettings theme;

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        this.theme = VpnSettings.getInstance(context);
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_spinner_dropdown, parent, false);
        textView = convertView.findViewById(R.id.dropdown_text);
        textView.setTextColor(this.theme.getTextColor());
        textView.setText(this.items[position]);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_spinner, parent, false);
        textView = convertView.findViewById(R.id.spinner_text);
        textView.setTextColor(this.theme.getTextColor());
        if (this.items[position].equals(StringDecoder.decode("", ""))) {
            textView.setText(StringDecoder.decode("", ""));
        } else {
            textView.setText(StringDecoder.decode("", "") + this.items[position]);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        return convertView;
    }
}
