package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class LogAdapter extends RecyclerView.Adapter implements LogStore.LogListener, Handler.Callback, View.OnTouchListener {
    public final int unsetLevel = -100;
    public final Context context;
    public int level = 2;
    public Handler handler;
    public final Vector observers = new Vector();
    public final LinearLayoutManager layoutManager;
    public final boolean debug = false;
    public Vector all = new Vector();
    public final Vector visible = new Vector();

    public static class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;
        public TextView timeView;

        public EntryViewHolder(View v) {
            super(v);
            this.timeView = v.findViewById(ViewIds.time);
            this.messageView = v.findViewById(ViewIds.message);
            this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public boolean handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            case 0:
                if (addEntry((LogEntry) inputMessage.getData().getParcelable(StringDecoder.decode("", "")))) {
                    for (RecyclerView.AdapterDataObserver observer : (Vector<RecyclerView.AdapterDataObserver>) this.observers) {
                        observer.onChanged();
                    }
                    scrollToBottom();
                }
                return true;
            case 1:
                for (RecyclerView.AdapterDataObserver observer : (Vector<RecyclerView.AdapterDataObserver>) this.observers) {
                    observer.onChanged();
                }
                reload();
                return true;
            case 2:
                for (RecyclerView.AdapterDataObserver observer : (Vector<RecyclerView.AdapterDataObserver>) this.observers) {
                    observer.onChanged();
                }
                return true;
            case 3:
                rebuildVisible();
                for (RecyclerView.AdapterDataObserver observer : (Vector<RecyclerView.AdapterDataObserver>) this.observers) {
                    observer.onChanged();
                }
                return true;
            default:
                return true;
        }
    }

    public void clearLog() {
        LogStore.clearLog();
    }

    public final void rebuildVisible() {
        try {
            this.visible.clear();
            for (LogEntry e : (Vector<LogEntry>) this.all) {
                if (e.getLevel().getValue() <= this.level) {
                    this.visible.add(e);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final boolean addEntry(LogEntry e) {
        this.all.add(e);
        // keep the log bounded by dropping the oldest entries
        if ((this.all.size() > 1000)) {
            Vector tmp = this.all;
            this.all = new Vector(this.all.size());
            int i = 50;
            while (i < tmp.size()) {
                this.all.add((LogEntry) tmp.elementAt(i));
                i++;
            }
            rebuildVisible();
            return true;
        }
        try {
            if (e.getLevel().getValue() <= this.level) {
                this.visible.add(e);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public final void reload() {
        this.all.clear();
        for (LogEntry e : LogStore.getLogEntries()) {
            this.all.add(e);
        }
        rebuildVisible();
    }

    public LogAdapter(LinearLayoutManager layoutManager, Context context) {
        this.context = context;
        this.layoutManager = layoutManager;
        reload();
        if (this.handler == null) {
            this.handler = new Handler(this);
        }
        LogStore.addListener(this);
    }

    @Override
    public int getItemCount() {
        return this.visible.size();
    }

    @Override
    public long getItemId(int position) {
        return this.visible.get(position).hashCode();
    }

    public final String formatTime(LogEntry e, int timeFormat) {
        java.text.DateFormat dateFormat;
        if (timeFormat == 0) {
            return "";
        }
        Date date = new Date(e.getTimestamp());
        if (timeFormat == 2) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.getDefault());
        } else if (timeFormat == 1) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode("", ""));
        } else {
            dateFormat = DateFormat.getTimeFormat(this.context);
        }
        return dateFormat.format(date);
    }

    public final boolean copyToClipboard(String data, View view) {
        if (ConfigUtils.copyTextToClipboard(this.context, data)) {
            AppUtils.showToast(this.context.getResources().getString(StringIds.appName), StringDecoder.decode("", ""));
        }
        return true;
    }

    public void bindEntry(EntryViewHolder holder, int position) {
        final String dataInfo;
        try {
            VpnSettings settings = VpnSettings.getInstance(this.context);
            holder.timeView.setTextColor(settings.getLocalPort());
            LogEntry e = (LogEntry) this.visible.get(position);
            String dataMessage = e.getMessage(this.context);
            String timePrefix = StringDecoder.decode("", "");
            String dataTimeString = formatTime(e, (-100));
            StringBuilder builder = new StringBuilder().append(dataTimeString.isEmpty() ? "" : String.format(timePrefix, dataTimeString));
            dataInfo = builder.append(dataMessage).toString();
            holder.timeView.setText(String.format(StringDecoder.decode("", ""), dataTimeString));
            holder.messageView.setText(Html.fromHtml(dataMessage));
        } catch (Exception ex) {
            LogStore.logException(ex);
            return;
        }
        holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return LogAdapter.this.copyToClipboard(dataInfo, v);
            }
        });
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.logEntry, parent, false);
        v.setOnTouchListener(this);
        return new EntryViewHolder(v);
    }

    public void scrollToBottom() {
        this.layoutManager.scrollToPosition(this.layoutManager.getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntry((EntryViewHolder) holder, position);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        this.observers.remove(observer);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        this.observers.add(observer);
    }

    @Override
    public void refreshFromSource() {
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void postEntry(LogEntry e) {
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode("", ""), e);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
