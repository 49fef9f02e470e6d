package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;

import org.minidns.hla.ResolverApi;
import org.minidns.hla.ResolverResult;
import org.minidns.record.Data;
import org.minidns.record.Record;

public class DnsLookupTask extends AsyncTask<String, Void, String> {
    public final WeakReference<LookupCallback> callbackRef;

    public DnsLookupTask(LookupCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public String lookup(String... params) {
        try {
            String dnsQuery = params[0];
            String recordType = params[1];
            ResolverResult<? extends Data> result;
            try {
                Record.TYPE type = Record.TYPE.valueOf(recordType);
                Class<? extends Data> recordClass = type.getDataClass();
                if (recordClass == null) {
                    return StringDecoder.decode("", "") + recordType + StringDecoder.decode("", "");
                }
                result = ResolverApi.INSTANCE.resolve(dnsQuery, recordClass);
            } catch (IOException e) {
                return StringDecoder.decode("", "") + recordType + StringDecoder.decode("", "") + e.getMessage();
            }
            if (!result.wasSuccessful()) {
                return StringDecoder.decode("", "") + recordType + StringDecoder.decode("", "") + result.getResponseCode();
            }
            Set<? extends Data> answers = result.getAnswers();
            if (answers.isEmpty()) {
                return StringDecoder.decode("", "") + recordType;
            }
            StringBuilder all = new StringBuilder();
            for (Data data : answers) {
                all.append(data.toString());
                all.append("\n\n");
            }
            return all.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public String doInBackground(String... params) {
        return lookup(params);
    }

    public void deliverResult(String result) {
        if (result != null) {
            try {
                LookupCallback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.onResult(result);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        deliverResult(result);
    }
}
