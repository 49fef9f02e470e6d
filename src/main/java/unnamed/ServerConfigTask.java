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

public final class ServerConfigTask {
    public static final Companion companion = new Companion();

    public final CoroutineScope scope;
    public final Context context;
    public final VpnSettings settings;
    public final Handler handler;
    public final OkHttpClient client;
    public ResultListener listener;
    public Job job;

    public interface ResultListener {
        void onError(String message);

        void onResult(boolean flag, String value);
    }

    public static final class Companion {
        public Companion() {
        }

        public final void fetchInBackground(VpnSettings settings) {
            Intrinsics.checkNotNullParameter(settings, StringDecoder.decode("", ""));
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchJob(settings, null));
        }
    }

    public ServerConfigTask(Context context, String proxy, boolean forceProxy, VpnSettings settings) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(proxy, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(settings, StringDecoder.decode("", ""));
        this.context = context;
        this.settings = settings;
        this.handler = new Handler(Looper.getMainLooper());
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        this.client = buildClient(proxy, forceProxy);
    }

    public static final void startFetch(VpnSettings settings) {
        companion.fetchInBackground(settings);
    }

    public static final void notifyListener(ServerConfigTask task, String message) {
        Intrinsics.checkNotNullParameter(task, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(message, StringDecoder.decode("", ""));
        ResultListener resultListener = task.listener;
        if (resultListener != null) {
            resultListener.onError(message);
        }
    }

    public final OkHttpClient buildClient(String proxyName, boolean forceProxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true);
        Proxy proxy = null;
        if (forceProxy) {
            if (Intrinsics.areEqual(proxyName, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Intrinsics.areEqual(proxyName, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        if (proxy != null) {
            builder.proxy(proxy);
        }
        return builder.build();
    }

    public final void cancel() {
        Job current = this.job;
        if (current != null) {
            current.cancel((CancellationException) null);
        }
    }

    public final void fetchData() {
        String url = CryptoUtil.decrypt(this.settings.getCachedSsid());
        Request request = new Request.Builder().url(url).header(StringDecoder.decode("", ""), userAgent()).header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, StringDecoder.decode("", ""));
                Intrinsics.checkNotNullParameter(e, StringDecoder.decode("", ""));
                postError("Failed to fetch data: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Intrinsics.checkNotNullParameter(call, StringDecoder.decode("", ""));
                Intrinsics.checkNotNullParameter(response, StringDecoder.decode("", ""));
                try {
                    Throwable responseError = null;
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseBody body = response.body();
                            String text = null;
                            if (body != null) {
                                Throwable bodyError = null;
                                try {
                                    text = body.string();
                                } catch (Throwable thrown) {
                                    bodyError = thrown;
                                    throw thrown;
                                } finally {
                                    CloseableKt.closeFinally(body, bodyError);
                                }
                            }
                            if (text == null) {
                                text = StringDecoder.decode("", "");
                            }
                            parseJson(text);
                            return;
                        }
                        postError("HTTP error: " + response.code());
                    } catch (Throwable thrown) {
                        responseError = thrown;
                        throw thrown;
                    } finally {
                        CloseableKt.closeFinally(response, responseError);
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
                String globalValue = jsonObject.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (!jsonObject.has(packageName)) {
                    postError(StringDecoder.decode("", ""));
                    return;
                }
                boolean enabled = jsonObject.getJSONObject(packageName).optBoolean(StringDecoder.decode("", ""), false);
                ResultListener resultListener = this.listener;
                if (resultListener != null) {
                    Intrinsics.checkNotNull(globalValue);
                    this.handler.post(() -> resultListener.onResult(enabled, globalValue));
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
        Intrinsics.checkNotNullParameter(listener, StringDecoder.decode("", ""));
        this.listener = listener;
    }

    public final void fetchIfOnline() {
        if (AppUtils.isNetworkAvailable(this.context)) {
            final class FetchTask extends SuspendLambda implements Function2<Object, Object, Object> {
                public int label;

                public FetchTask(Continuation continuation) {
                    super(2, continuation);
                }

                @Override
                public final Continuation create(Object value, Continuation continuation) {
                    return new FetchTask(continuation);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    if (this.label != 0) {
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                    }
                    ResultKt.throwOnFailure(result);
                    try {
                        ServerConfigTask.this.fetchData();
                    } catch (Exception e) {
                        ServerConfigTask.this.postError("Error: " + e.getMessage());
                    }
                    return Unit.INSTANCE;
                }

                @Override
                public Object invoke(Object scope, Object continuation) {
                    return invokeWith((CoroutineScope) scope, (Continuation) continuation);
                }

                public final Object invokeWith(CoroutineScope scope, Continuation continuation) {
                    return ((FetchTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                }
            }
            this.job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchTask(null));
        } else {
            postError(StringDecoder.decode("", ""));
        }
    }
}
