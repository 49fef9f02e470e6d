package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ConfigFetchTask {
    public static final Companion companion = new Companion();
    public final Context context;
    public final Handler handler;
    public Job job;
    public Listener listener;
    public final OkHttpClient client;
    public final VpnSettings settings;
    public final CoroutineScope scope;

    public interface Listener {
        void onError(String message);

        void onConfig(boolean enabled, String globalValue, String primaryValue, String secondaryValue, String tertiaryValue, boolean extraFlag, String extraValue);
    }

    public ConfigFetchTask(Context context, String proxy, boolean useProxy, VpnSettings settings) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(proxy, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(settings, StringDecoder.decode("", ""));
        this.context = context;
        this.settings = settings;
        this.handler = new Handler(Looper.getMainLooper());
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        this.client = buildClient(proxy, useProxy);
    }

    public static final void loadUrl(Context context, VpnSettings settings) {
        companion.loadUrl(context, settings);
    }

    // Delivers an error message to the current listener, if any.
    public static final void notifyError(ConfigFetchTask task, String message) {
        Intrinsics.checkNotNullParameter(task, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(message, StringDecoder.decode("", ""));
        Listener listener = task.listener;
        if (listener != null) {
            listener.onError(message);
        }
    }

    public final OkHttpClient buildClient(String proxy, boolean useProxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true);
        Proxy proxyObj = null;
        if (useProxy) {
            if (Intrinsics.areEqual(proxy, StringDecoder.decode("", ""))) {
                proxyObj = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Intrinsics.areEqual(proxy, StringDecoder.decode("", ""))) {
                proxyObj = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        if (proxyObj != null) {
            builder.proxy(proxyObj);
        }
        return builder.build();
    }

    public void cancelJob() {
        if (this.job != null) {
            this.job.cancel((CancellationException) null);
        }
    }

    public void start() {
        if (AppUtils.isNetworkAvailable(this.context)) {
            // Coroutine body that runs the fetch in the task's scope
            final class FetchConfigBlock extends SuspendLambda implements Function2<Object, Object, Object> {
                public int label;

                public FetchConfigBlock(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Continuation create(Object value, Continuation continuation) {
                    return new FetchConfigBlock(continuation);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    if (label != 0) {
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                    }
                    ResultKt.throwOnFailure(result);
                    try {
                        ConfigFetchTask.this.fetchConfig();
                    } catch (Exception e) {
                        ConfigFetchTask.this.postError("Error: " + e.getMessage());
                    }
                    return Unit.INSTANCE;
                }

                @Override
                public Object invoke(Object scope, Object continuation) {
                    return invoke((CoroutineScope) scope, (Continuation) continuation);
                }

                public final Object invoke(CoroutineScope scope, Continuation continuation) {
                    return ((FetchConfigBlock) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                }
            }
            this.job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchConfigBlock(null));
        } else {
            postError(StringDecoder.decode("", ""));
        }
    }

    public final void fetchConfig() {
        String url = CryptoUtil.decrypt(this.settings.getExtra());
        Request.Builder builder = new Request.Builder();
        Intrinsics.checkNotNull(url);
        Request request = builder.url(url)
                .header(StringDecoder.decode("", ""), buildUserAgent())
                .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Intrinsics.checkNotNullParameter(call, StringDecoder.decode("", ""));
                Intrinsics.checkNotNullParameter(response, StringDecoder.decode("", ""));
                Throwable failure = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        ResponseBody responseBody = response.body();
                        String body = null;
                        if (responseBody != null) {
                            // The body is closed once its text has been read, passing on any failure
                            try {
                                body = responseBody.string();
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(responseBody, t);
                                throw sneakyThrow(t);
                            }
                            CloseableKt.closeFinally(responseBody, null);
                        }
                        ConfigFetchTask.this.handleConfig(body != null ? body : StringDecoder.decode("", ""));
                    } else {
                        ConfigFetchTask.this.postError("HTTP error: " + response.code());
                    }
                } catch (Throwable t) {
                    failure = t;
                    throw sneakyThrow(t);
                } finally {
                    CloseableKt.closeFinally(response, failure);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, StringDecoder.decode("", ""));
                Intrinsics.checkNotNullParameter(e, StringDecoder.decode("", ""));
                ConfigFetchTask.this.postError("Failed to fetch data: " + e.getMessage());
            }

            // Rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    public final String buildUserAgent() {
        String release = Build.VERSION.RELEASE;
        String releaseText = release == null ? StringDecoder.decode("", "") : release;
        String model = Build.MODEL;
        String modelText = model == null ? StringDecoder.decode("", "") : model;
        String id = Build.ID;
        return "Mozilla/5.0 (Linux; Android " + releaseText + "; " + modelText + " Build/"
                + (id == null ? StringDecoder.decode("", "") : id)
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.6478.122 Mobile Safari/537.36";
    }

    public final void handleConfig(String content) {
        if (content != null) {
            String packageName = this.context.getPackageName();
            try {
                JSONObject rootObj = new JSONObject(content);
                String globalValue = rootObj.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (rootObj.has(packageName)) {
                    JSONObject configObj = rootObj.getJSONObject(packageName);
                    boolean enabled = configObj.optBoolean(StringDecoder.decode("", ""), false);
                    boolean extraFlag = configObj.optBoolean(StringDecoder.decode("", ""), false);
                    String primaryValue = configObj.optString(StringDecoder.decode("", ""), "");
                    if (primaryValue == null) {
                        primaryValue = "";
                    }
                    String secondaryValue = configObj.optString(StringDecoder.decode("", ""), "");
                    if (secondaryValue == null) {
                        secondaryValue = "";
                    }
                    String tertiaryValue = configObj.optString(StringDecoder.decode("", ""), "");
                    if (tertiaryValue == null) {
                        tertiaryValue = "";
                    }
                    String extraValue = configObj.optString(StringDecoder.decode("", ""), "");
                    if (extraValue == null) {
                        extraValue = "";
                    }
                    Listener listener = this.listener;
                    if (listener != null) {
                        Intrinsics.checkNotNull(globalValue);
                        String primary = primaryValue, secondary = secondaryValue, tertiary = tertiaryValue, extra = extraValue;
                        this.handler.post(() -> listener.onConfig(enabled, globalValue, primary, secondary, tertiary, extraFlag, extra));
                    }
                } else {
                    postError(StringDecoder.decode("", ""));
                }
            } catch (Exception e) {
                postError("Failed to parse data: " + e.getMessage());
            }
        } else {
            postError(StringDecoder.decode("", ""));
        }
    }

    public final void postError(String message) {
        this.handler.post(() -> notifyError(this, message));
    }

    public void setListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, StringDecoder.decode("", ""));
        this.listener = listener;
    }

    public static final class Companion {
        public final void loadUrl(Context context, final VpnSettings settings) {
            Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
            Intrinsics.checkNotNullParameter(settings, StringDecoder.decode("", ""));
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadUrlBlock(settings, context, null));
        }

        public Companion() {
        }
    }
}
