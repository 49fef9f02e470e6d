package unnamed;

import android.content.Context;
import android.content.Intent;

import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.StreamGobbler;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.VpnUtils;
import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class ProxyServerThread extends Thread implements PrefKeys {
    public static final String TAG = StringDecoder.decode("", "");
    public final Context context;
    public final VpnSettings settings;
    public Process process;
    public final Callback callback;
    public File binaryFile;

    public interface Callback {
        void onFailure();
    }

    public ProxyServerThread(Context context, ProxyServerThread.Callback callback) {
        this.context = context;
        this.settings = VpnSettings.getInstance(context);
        Objects.requireNonNull(callback);
        this.callback = callback;
    }

    private void filterLogLine(String line) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (Logger.isActive()) {
                if (line.contains(settings.getString(decodedTextN0)) || line.contains(settings.getString(decodedTextP0))) {
                    line = line.replace(
                                    settings.getString(decodedTextN0),
                                    ConfigUtils.mask(settings.getString(decodedTextN0)))
                            .replace(
                                    settings.getString(decodedTextP0),
                                    ConfigUtils.mask(settings.getString(decodedTextP0))).trim();
                }
                if (!line.contains(StringDecoder.decode("", ""))
                        && AppUtils.isNetworkAvailable(this.context)
                        && !line.contains(StringDecoder.decode("", ""))) {
                    Logger.log(line);
                }
            }
        }
    }

    public final void onLogLine(String line) {
        if (line.contains(StringDecoder.decode("", ""))
                && !line.contains(StringDecoder.decode("", ""))) {
            filterLogLine(line);
        }
        if (line.contains(StringDecoder.decode("", ""))
                && settings.getString(decodedTextM0).isEmpty() && Logger.isActive()) {
            filterLogLine(StringDecoder.decode("", ""));
            Intent service = new Intent(context, PrideVexService.class)
                    .setAction(StringDecoder.decode("", ""));
            context.startService(service);
        }
    }

    @Override
    public void interrupt() {
        try {
            if (process != null) {
                process.destroy();
                process = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (binaryFile != null) {
                VpnUtils.killProcess(binaryFile);
                binaryFile = null;
            }
        } catch (Exception ignored) {
        }

        super.interrupt();
    }

    @Override
    public final void run() {
        try {
            binaryFile = new File(context
                    .getApplicationInfo().nativeLibraryDir,
                    StringDecoder.decode("", ""));
            String command = binaryFile.getCanonicalPath()
                    + StringDecoder.decode("", "")
                    + settings.getString(decodedTextN0)
                    + StringDecoder.decode("", "")
                    + StringDecoder.decode("", "")
                    + settings.getString(decodedTextM0)
                    + " " + settings.getString(decodedTextP0)
                    + " " + StringDecoder.decode("", "");

            process = Runtime.getRuntime().exec(command);

            StreamGobbler.OnLineListener onLineListener = this::onLogLine;
            StreamGobbler inputStreamGobbler = new StreamGobbler(process.getInputStream(), onLineListener);
            StreamGobbler errorStreamGobbler = new StreamGobbler(process.getErrorStream(), onLineListener);
            inputStreamGobbler.start();
            errorStreamGobbler.start();

            process.waitFor();

        } catch (IOException | InterruptedException e) {
            interrupt();
            filterLogLine(StringDecoder.decode("", "") + e.getMessage());
            callback.onFailure();
        } catch (Exception ex) {
            Logger.logError(StringDecoder.decode("", "") + ex.getMessage());
        }
    }
}
