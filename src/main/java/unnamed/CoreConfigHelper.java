package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.Hysteria2Bean;
import com.belvetec.ang.dto.ProfileItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Starts the native Hysteria2 core for a profile.
 */
public final class CoreConfigHelper {

    /**
     * Name of the bundled native core executable expected in nativeLibraryDir.
     */
    public static final String nativeLibFileName = StringDecoder.decode("", "");
    public static final String configFileName = StringDecoder.decode("", "");
    /**
     * Core process started last.
     */
    public static CoreProcess coreProcess;

    /**
     * Singleton instance of this helper.
     */
    public static final CoreConfigHelper INSTANCE = new CoreConfigHelper();

    /**
     * Build the command line for the native core.
     */
    public final List<String> buildArgs(Context context, File configFile) {
        return CollectionsKt.listOf(
                new File(context.getApplicationInfo().nativeLibraryDir, nativeLibFileName).getAbsolutePath(),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                configFile.getAbsolutePath(),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
    }

    /**
     * Write the Hysteria2 JSON config into the app's no-backup directory.
     *
     * @return the JSON file on success, otherwise {@code null} if no port is given or
     *         the profile cannot be converted to a HY2 JSON config.
     */
    public final File writeConfigFile(Context context, ProfileItem profile, String upstreamOverride) throws FileNotFoundException {
        String upstream = upstreamOverride;
        if (upstream != null) {
            List<String> parts = StringsKt.split(upstream, new String[]{StringDecoder.decode("", "")}, false, 0);
            if (parts == null || (upstream = CollectionsKt.lastOrNull(parts)) == null) {
                upstream = null;
            }
        } else {
            upstream = null;
        }

        if (upstream == null || upstream.length() == 0) {
            return null;
        }

        int port = Integer.parseInt(upstream);
        Hysteria2Bean hy2 = Hysteria2BeanFactory.INSTANCE.create(profile, port);
        if (hy2 == null) {
            return null;
        }
        File target = new File(context.getNoBackupFilesDir(), "hy2_" + SystemClock.elapsedRealtime() + ".json");
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FilesKt.writeText(target, JsonUtil.INSTANCE.toJson(hy2), Charsets.UTF_8);
        return target;
    }

    /**
     * Start the core for a Hysteria2 profile.
     *
     * <p>Writes the config file, prepares the arguments and starts the core ({@link CoreProcess}).</p>
     *
     * @param context          calling context (service or activity)
     * @param profile          selected ProfileItem to start
     * @param upstreamOverride optional value the local port is taken from
     */
    public final void startHysteria2(Context context, ProfileItem profile, String upstreamOverride) throws FileNotFoundException {
        if (profile == null) return;
        EConfigType type = profile.getConfigType();
        if (type == null || !type.equals(EConfigType.HYSTERIA2)) return;

        File cfg = writeConfigFile(context, profile, upstreamOverride);
        if (cfg == null) return;

        List<String> args = buildArgs(context, cfg);
        CoreProcess process = new CoreProcess();
        coreProcess = process;
        process.start(context, args);
    }
}
