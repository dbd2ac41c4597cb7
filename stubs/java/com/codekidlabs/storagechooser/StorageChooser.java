// Stand-in for storage-chooser (com.github.codekidX:storage-chooser, JitPack only, not served by
// Maven Central): only the members this app calls. A file browser dialog over external storage: tap
// a folder to open it, ".." to go up, tap a file to select it; long-press files to mark several and
// confirm them with the "Select" button. With shouldResumeSession the last folder is opened again
// next time.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StorageChooser {
    public interface OnSelectListener {
        void onSelect(String path);
    }

    public interface OnMultipleSelectListener {
        void onDone(ArrayList<String> selectedFilePaths);
    }

    /** Colours of the chooser; the scheme array's first entry is used as the dialog background. */
    public static class Theme {
        private int[] scheme;

        public Theme(Context context) {
        }

        public void setScheme(int[] scheme) {
            this.scheme = scheme;
        }

        int backgroundColor() {
            // Only the first scheme colour is used, as the dialog background, and the Theme
            // constructor ignores its context; the library's Theme applies the whole array to the
            // chooser's views.
            return scheme != null && scheme.length > 0 ? scheme[0] : 0;
        }
    }

    private static String lastSessionDir;

    private final Builder config;
    private OnSelectListener onSelectListener;
    private OnMultipleSelectListener onMultipleSelectListener;
    private File currentDir;
    private final Set<String> marked = new LinkedHashSet<>();

    private StorageChooser(Builder config) {
        this.config = config;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setOnMultipleSelectListener(OnMultipleSelectListener listener) {
        this.onMultipleSelectListener = listener;
    }

    public void show() {
        // The stub opens straight into the external storage folder, where the library first shows
        // an overview of the storage volumes unless that overview is skipped.
        File start = Environment.getExternalStorageDirectory();
        if (config.resumeSession && lastSessionDir != null && new File(lastSessionDir).isDirectory()) {
            start = new File(lastSessionDir);
        }
        currentDir = start;
        marked.clear();
        showDir();
    }

    private void showDir() {
        final Activity activity = config.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<File> entries = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        File parent = currentDir.getParentFile();
        boolean atRoot = !config.allowCustomPath
                && currentDir.equals(Environment.getExternalStorageDirectory());
        if (parent != null && parent.canRead() && !atRoot) {
            entries.add(parent);
            labels.add("..");
        }
        File[] children = currentDir.listFiles();
        if (children != null) {
            Arrays.sort(children, Comparator
                    .comparing((File f) -> !f.isDirectory())
                    .thenComparing(f -> f.getName().toLowerCase()));
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                if (!child.isDirectory() && !"file".equals(config.type) && config.type != null) {
                    continue;
                }
                entries.add(child);
                labels.add(label(child));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(currentDir.getAbsolutePath())
                .setNegativeButton(android.R.string.cancel, null);
        if (onMultipleSelectListener != null) {
            builder.setPositiveButton("Select", (d, which) -> {
                if (!marked.isEmpty()) {
                    onMultipleSelectListener.onDone(new ArrayList<>(marked));
                }
            });
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels);
        builder.setAdapter(adapter, null);
        final AlertDialog dialog = builder.create();
        ListView list = dialog.getListView();
        list.setOnItemClickListener((parentView, view, position, id) -> {
            File file = entries.get(position);
            dialog.dismiss();
            // Tapping a folder always opens it; unlike the library's directory chooser, which lets
            // the user pick a folder, this stub offers no action that returns a folder path, so
            // onSelect only ever gets files.
            if (file.isDirectory()) {
                currentDir = file;
                lastSessionDir = file.getAbsolutePath();
                showDir();
            } else if (onSelectListener != null) {
                onSelectListener.onSelect(file.getAbsolutePath());
            }
        });
        list.setOnItemLongClickListener((parentView, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                return false;
            }
            if (!marked.remove(file.getAbsolutePath())) {
                marked.add(file.getAbsolutePath());
            }
            labels.set(position, label(file));
            adapter.notifyDataSetChanged();
            return true;
        });
        if (config.theme != null && config.theme.backgroundColor() != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(config.theme.backgroundColor()));
        }
        dialog.show();
    }

    private String label(File file) {
        if (file.isDirectory()) {
            return file.getName() + "/";
        }
        return (marked.contains(file.getAbsolutePath()) ? "\u2713 " : "") + file.getName();
    }

    public static class Builder {
        private Activity activity;
        /** Kept for the same call shape; the dialog is shown on the activity directly. */
        private FragmentManager fragmentManager;
        private boolean allowCustomPath;
        private String type;
        private boolean resumeSession;
        private Theme theme;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        /** Lets the user leave the storage root and browse above it. */
        public Builder allowCustomPath(boolean allow) {
            this.allowCustomPath = allow;
            return this;
        }

        /** "file" lists files and folders; any other type lists folders only. */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder shouldResumeSession(boolean resume) {
            this.resumeSession = resume;
            return this;
        }

        public Builder setTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}
