package unnamed;

import android.content.Intent;

import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.CustomNativeLoader;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.StreamGobbler;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.VpnUtils;
import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;

import java.net.InetAddress;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VpnCoreThread extends Thread implements PrefKeys {

    public static final String logTag = StringDecoder.decode("", "");
    public final StopListener stopListener;
    public final PrideVexService service;
    public volatile Process process;
    public static VpnSettings settings;
    public File nativeBinary;

    public VpnCoreThread(PrideVexService service, StopListener stopListener) {
        this.service = service;
        VpnCoreThread.settings = VpnSettings.getInstance(service);
        this.stopListener = stopListener;
    }

    private void handleLine(String line) {
        if (line.contains(StringDecoder.decode("", ""))) {
            Logger.updateState(StringDecoder.decode("", ""), service.getResources().getString(StringIds.readyStatus));
            String contextInfo = line.split(StringDecoder.decode("", ""))[1];
            log(contextInfo.replace(settings.resolveValue(PrefKeys.decodedTextR0),
                            ConfigUtils.normalizeValue(settings.resolveValue(PrefKeys.decodedTextR0))).replace(StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")).replace(StringDecoder.decode("", ""), "")
                    .replace(StringDecoder.decode("", ""), " "));

            log(String.format(StringDecoder.decode("", ""), settings.getRegion(), service.getResources().getString(StringIds.readyStatus)));
            service.startVpnService(true);
        } else if (line.toLowerCase().contains(StringDecoder.decode("", ""))) {
            log(StringDecoder.decode("",
                            ""));
            Intent stopIntent = new Intent(service, PrideVexService.class)
                    .setAction(StringDecoder.decode("", ""))
                    .putExtra(StringDecoder.decode("", ""), service.getResources().getString(StringIds.stopReason));
            service.startService(stopIntent);
        } else if (line.toLowerCase().contains(StringDecoder.decode("", ""))) {
            Logger.reset();
            log(settings.getRegion() + StringDecoder.decode("", ""));
            stopListener.onStop();
            interrupt();
        } else if (line.contains(StringDecoder.decode("", ""))) {
            Logger.reset();
            log(StringDecoder.decode("", ""));
            stopListener.onStop();
            interrupt();
        }
    }

    public static void writeFile(File file, String data) throws IOException {
        if (!file.exists())
            file.createNewFile();

        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(data);
        }
    }

    public void log(String msg) {
        if (AppUtils.isNetworkAvailable(service) && Logger.isDebugEnabled())
            Logger.debug(msg);
    }

    public final File writeConfig(File filesDir, String configData) throws IOException {
        final File configFile = new File(filesDir, StringDecoder.decode("", ""));
        if (configFile.exists())
            configFile.delete();

        writeFile(configFile, configData);

        File patternFile = new File(filesDir, StringDecoder.decode("", ""));
        if (!patternFile.exists()) {
            try {
                patternFile.createNewFile();
            } catch (Exception ignored) {
            }
        }

        return configFile;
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
            if (nativeBinary != null) {
                VpnUtils.killProcess(this.nativeBinary);
                nativeBinary = null;
            }
        } catch (Exception ignored) {
        }

        super.interrupt();
    }

    @Override
    public void run() {
        try {
            StringBuilder cmdBuilder = new StringBuilder();
            String libDir = service.getApplicationInfo().nativeLibraryDir;
            if (libDir != null) {
                String execFile = StringDecoder.decode("", "");
                nativeBinary = new File(libDir, execFile);
                CustomNativeLoader.setExecutable(nativeBinary);

                if (nativeBinary.exists()) {
                    String configData = settings.getFormattedConfig();

                    JSONObject configJson = new JSONObject(configData);
                    String address = configJson.getString(StringDecoder.decode("", ""));
                    address = address.split(StringDecoder.decode("",""))[0];
                    address = address.replace(StringDecoder.decode("",""),settings.resolveValue(PrefKeys.decodedTextR0));
                    String resolvedAddress = InetAddress.getByName(address).getHostAddress();
                    configJson.put(StringDecoder.decode("",""),resolvedAddress+StringDecoder.decode("","")+configJson.getString(StringDecoder.decode("","")).split(StringDecoder.decode("",""))[1]);
                    configData = configJson.toString();

                    settings.setStatusText(ConfigUtils.encodeValue(resolvedAddress));

                    File confFile = writeConfig(service.getFilesDir(), configData);

                    cmdBuilder.append(nativeBinary.getCanonicalPath());
                    // Config file
                    cmdBuilder.append(StringDecoder.decode("", "") + confFile.getPath() + StringDecoder.decode("", ""));

                    String command = cmdBuilder.toString().trim();
                    if (command.isEmpty()) {
                        stopListener.onStop();
                        interrupt();
                        return;
                    }
                    // kept here too: a line's interrupt() clears the field while this thread waits on the core
                    Process started = process = Runtime.getRuntime().exec(command);
                    if (started != null) {
                        Logger.updateState(StringDecoder.decode("", ""), service.getResources().getString(StringIds.startedStatus));
                        StreamGobbler.OnLineListener onLineListener = this::handleLine;
                        final Thread outputGobbler = new StreamGobbler(started.getInputStream(), onLineListener);
                        final Thread errorGobbler = new StreamGobbler(started.getErrorStream(), onLineListener);
                        outputGobbler.start();
                        errorGobbler.start();
                        started.waitFor();
                    }
                }
            }

        } catch (IOException exc) {
            // the server's host unresolved, the config unwritten or the core not started
            stopListener.onStop();
        } catch (InterruptedException exc) {
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface StopListener {
        void onStop();
    }
}
