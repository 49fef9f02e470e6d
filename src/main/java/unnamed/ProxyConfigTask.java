package unnamed;

import android.os.Build;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ProxyConfigTask {
    public final OkHttpClient client;
    public final Listener listener;
    public final String name;
    public final CoroutineScope scope;

    public interface Listener {
        void onError(String message);

        void onSuccess(String text);
    }

    public ProxyConfigTask(String name, String proxyName, boolean attachProxy, Listener listener) {
        Intrinsics.checkNotNullParameter(name, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(proxyName, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(listener, StringDecoder.decode("", ""));
        this.name = name;
        this.listener = listener;
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null)));
        Proxy proxy = null;
        if (attachProxy) {
            if (Intrinsics.areEqual(proxyName, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 10808));
            } else if (Intrinsics.areEqual(proxyName, StringDecoder.decode("", ""))) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(StringDecoder.decode("", ""), 1080));
            }
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (proxy != null) {
            builder.proxy(proxy);
        }
        this.client = builder.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).retryOnConnectionFailure(true).followRedirects(true).build();
    }

    public final String requestBody(String url) {
        String result;
        try {
            Request request = new Request.Builder().url(url).header(StringDecoder.decode("", ""), userAgent()).header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).header(StringDecoder.decode("", ""), StringDecoder.decode("", "")).build();
            try (Response response = this.client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String text = null;
                    if (body != null) {
                        try (ResponseBody closeableBody = body) {
                            text = closeableBody.string();
                        }
                    }
                    result = text == null ? StringDecoder.decode("", "") : text;
                } else {
                    result = StringDecoder.decode("", "");
                }
            }
            return result;
        } catch (IOException e) {
            return StringDecoder.decode("", "");
        } catch (Exception e) {
            return StringDecoder.decode("", "");
        }
    }

    public final String userAgent() {
        String release = Build.VERSION.RELEASE;
        if (release == null) {
            release = StringDecoder.decode("", "");
        }
        String device = Build.MODEL;
        if (device == null) {
            device = StringDecoder.decode("", "");
        }
        String id = Build.ID;
        if (id == null) {
            id = StringDecoder.decode("", "");
        }
        return "Mozilla/5.0 (Linux; Android " + release + "; " + device + " Build/" + id
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.6478.122 Mobile Safari/537.36";
    }

    public final void loadConfig() {
        final class LoadConfigTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public int label;

            public LoadConfigTask(Continuation<Object> completion) {
                super(2, completion);
            }

            @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
            public final Continuation create(Object value, Continuation<?> continuation) {
                return new LoadConfigTask((Continuation<Object>) continuation);
            }

            @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
            public final Object invokeSuspend(Object result) {
                Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                switch (this.label) {
                    case 0:
                        ResultKt.throwOnFailure(result);
                        try {
                            String url = CryptoUtil.decryptName(ProxyConfigTask.getName(ProxyConfigTask.this));
                            Intrinsics.checkNotNullExpressionValue(url, StringDecoder.decode("", ""));
                            String response = ProxyConfigTask.fetch(ProxyConfigTask.this, url);
                            this.label = 1;
                            if (BuildersKt.withContext(Dispatchers.getMain(), new ResultDispatchTask(response, ProxyConfigTask.this, null), this) == suspended) {
                                return suspended;
                            }
                            return Unit.INSTANCE;
                        } catch (CancellationException e) {
                            Logger.logError(StringDecoder.decode("", ""));
                            return Unit.INSTANCE;
                        } catch (Exception e) {
                            // falls through to the failure notification below
                        }
                        break;
                    case 1:
                        try {
                            ResultKt.throwOnFailure(result);
                            return Unit.INSTANCE;
                        } catch (CancellationException e) {
                            Logger.logError(StringDecoder.decode("", ""));
                            return Unit.INSTANCE;
                        } catch (Exception e) {
                            // falls through to the failure notification below
                        }
                        break;
                    case 2:
                        ResultKt.throwOnFailure(result);
                        return Unit.INSTANCE;
                    default:
                        throw new IllegalStateException(StringDecoder.decode("", ""));
                }
                Logger.logError(StringDecoder.decode("", ""));
                this.label = 2;
                if (BuildersKt.withContext(Dispatchers.getMain(), new NotifyFailureTask(ProxyConfigTask.this, null), this) == suspended) {
                    return suspended;
                }
                return Unit.INSTANCE;
            }

            @Override // kotlin.jvm.functions.Function2
            public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
                return ((LoadConfigTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadConfigTask(null));
    }

    public final void cancel() {
        CoroutineScopeKt.cancel(this.scope, StringDecoder.decode("", ""), null);
    }

    public static final Listener getListener(ProxyConfigTask proxyConfigTask) {
        return proxyConfigTask.listener;
    }

    public static final String fetch(ProxyConfigTask proxyConfigTask, String link) {
        return proxyConfigTask.requestBody(link);
    }

    public static final String getName(ProxyConfigTask proxyConfigTask) {
        return proxyConfigTask.name;
    }
}
