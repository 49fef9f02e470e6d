package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ServerConfigTask {
    public static final Companion companion = new Companion(null);

    public final l6 scope;
    public final Context context;
    public final VpnSettings settings;
    public final Handler handler;
    public final Oe client;
    public ResultListener listener;
    public bc job;

    public interface ResultListener {
        void onError(String message);

        void onResult(boolean flag, String value);
    }

    public static final class Companion {
        public Companion(K6 defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final void fetchInBackground(VpnSettings settings) {
            Fb.e(settings, StringDecoder.decode("", ""));
            W2.b(m6.a(m7.b()), null, null, new FetchJob(settings, null), 3, null);
        }
    }

    public ServerConfigTask(Context context, String config, boolean forceProxy, VpnSettings settings) {
        Fb.e(context, StringDecoder.decode("", ""));
        Fb.e(config, StringDecoder.decode("", ""));
        Fb.e(settings, StringDecoder.decode("", ""));
        this.context = context;
        this.settings = settings;
        this.handler = new Handler(Looper.getMainLooper());
        this.scope = m6.a(m7.b().I(Tl.b(null, 1, null)));
        this.client = buildClient(config, forceProxy);
    }

    public static final void startFetch(VpnSettings settings) {
        companion.fetchInBackground(settings);
    }

    public static final void notifyListener(ServerConfigTask task, String message) {
        Fb.e(task, StringDecoder.decode("", ""));
        Fb.e(message, StringDecoder.decode("", ""));
        ResultListener resultListener = task.listener;
        if (resultListener != null) {
            resultListener.onError(message);
        }
    }

    public final Oe buildClient(String config, boolean forceProxy) {
        Oe.a builder = new Oe.a().b(60L, TimeUnit.SECONDS).J(60L, TimeUnit.SECONDS).d(true).c(true);
        Proxy proxy = null;
        if (forceProxy) {
            if (Fb.a(config, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Fb.a(config, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        if (proxy != null) {
            builder.I(proxy);
        }
        return builder.a();
    }

    public final void cancel() {
        bc current = this.job;
        if (current != null) {
            bc.a.a(current, null, 1, null);
        }
    }

    public final void fetchData() {
        String url = CryptoUtil.decrypt(this.settings.getCachedSsid());
        kj request = new kj.a().g(url).b(StringDecoder.decode("", ""), userAgent()).b(StringDecoder.decode("", ""), StringDecoder.decode("", "")).b(StringDecoder.decode("", ""), StringDecoder.decode("", "")).a();
        this.client.v(request).e(new j3() {
            @Override
            public void b(g3 call, IOException e) {
                Fb.e(call, StringDecoder.decode("", ""));
                Fb.e(e, StringDecoder.decode("", ""));
                postError("Failed to fetch data: " + e.getMessage());
            }

            @Override
            public void a(g3 call, xj response) {
                Fb.e(call, StringDecoder.decode("", ""));
                Fb.e(response, StringDecoder.decode("", ""));
                try {
                    Throwable responseError = null;
                    try {
                        if (response.y() && response.a() != null) {
                            zj body = response.a();
                            String text = null;
                            if (body != null) {
                                Throwable bodyError = null;
                                try {
                                    text = body.h();
                                } catch (Throwable thrown) {
                                    bodyError = thrown;
                                    throw thrown;
                                } finally {
                                    Y3.a(body, bodyError);
                                }
                            }
                            if (text == null) {
                                text = StringDecoder.decode("", "");
                            }
                            parseJson(text);
                            return;
                        }
                        postError("HTTP error: " + response.h());
                    } catch (Throwable thrown) {
                        responseError = thrown;
                        throw thrown;
                    } finally {
                        Y3.a(response, responseError);
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any throwable without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    public final String userAgent() {
        String release = Build.VERSION.RELEASE;
        String version = release == null ? StringDecoder.decode("", "") : release;
        String model = Build.MODEL;
        String device = model == null ? StringDecoder.decode("", "") : model;
        String id = Build.ID;
        String build = id == null ? StringDecoder.decode("", "") : id;
        StringBuilder sb = new StringBuilder();
        sb.append("Mozilla/5.0 (Linux; Android ");
        sb.append(version);
        sb.append("; ");
        sb.append(device);
        sb.append(" Build/");
        sb.append(build);
        sb.append(") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.6478.122 Mobile Safari/537.36");
        return sb.toString();
    }

    public final void parseJson(String text) {
        if (text != null) {
            String packageName = this.context.getPackageName();
            try {
                JSONObject jsonObject = new JSONObject(text);
                String optString = jsonObject.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (!jsonObject.has(packageName)) {
                    postError(StringDecoder.decode("", ""));
                    return;
                }
                boolean optBoolean = jsonObject.getJSONObject(packageName).optBoolean(StringDecoder.decode("", ""), false);
                ResultListener resultListener = this.listener;
                if (resultListener != null) {
                    Fb.b(optString);
                    resultListener.onResult(optBoolean, optString);
                    return;
                }
                return;
            } catch (Exception e) {
                postError("Failed to parse data: " + e.getMessage());
                return;
            }
        }
        postError(StringDecoder.decode("", ""));
    }

    public final void postError(final String message) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                ServerConfigTask.notifyListener(ServerConfigTask.this, message);
            }
        });
    }

    public final void setListener(ResultListener listener) {
        Fb.e(listener, StringDecoder.decode("", ""));
        this.listener = listener;
    }

    public final void fetchIfOnline() {
        if (AppUtils.isNetworkAvailable(this.context)) {
            final class FetchTask extends Zl implements ta {
                public int label;

                public FetchTask(Y5 continuation) {
                    super(2, continuation);
                }

                @Override
                public final Y5 a(Object value, Y5 continuation) {
                    return new FetchTask(continuation);
                }

                @Override
                public final Object h(Object result) {
                    Hb.c();
                    if (this.label != 0) {
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                    }
                    Dj.b(result);
                    try {
                        ServerConfigTask.this.fetchData();
                    } catch (Exception e) {
                        ServerConfigTask.this.postError("Error: " + e.getMessage());
                    }
                    return ho.a;
                }

                @Override
                public Object j(Object scope, Object continuation) {
                    return invokeWith((l6) scope, (Y5) continuation);
                }

                public final Object invokeWith(l6 scope, Y5 continuation) {
                    return ((FetchTask) a(scope, continuation)).h(ho.a);
                }
            }
            this.job = W2.b(this.scope, null, null, new FetchTask(null), 3, null);
        } else {
            postError(StringDecoder.decode("", ""));
        }
    }
}
