package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.pridevex.vpncore.mountainXv2ray.R;

import java.io.InputStream;
import java.util.List;

public class AssetImageAdapter extends BaseAdapter {

    public Context context;
    public List items;
    public TextView nameView;
    public ImageView imageView;
    public VpnSettings theme;

    public AssetImageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.theme = VpnSettings.getInstance(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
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
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_asset_image, parent, false);
        nameView = convertView.findViewById(R.id.item_name);
        imageView = convertView.findViewById(R.id.item_image);
        nameView.setTextColor(this.theme.getTextColor());
        try {
            nameView.setText(((String) this.items.get(position)).replace(StringDecoder.decode("", ""), "")
                    .replace(StringDecoder.decode("", ""), ""));
            final InputStream stream = context.getAssets().open(
                    new StringBuffer().append(StringDecoder.decode("", ""))
                            .append(StringDecoder.decode("", ""))
                            .append((String) this.items.get(position))
                            .append(StringDecoder.decode("", ""))
                            .toString()
            );
            imageView.setImageDrawable(Drawable.createFromStream(stream, null));
            if (stream != null) {
                stream.close();
            }
        } catch (Exception ex) {
            nameView.setText(ex.getMessage());
        }
        return convertView;
    }
}
