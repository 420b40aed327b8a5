package filters;

import java.io.File;
import java.io.FilenameFilter;

/** The file chooser's filter: readable files and folders, hidden ones left out. */
public class FileListFilter implements FilenameFilter {
	public static final FileListFilter INSTANCE = new FileListFilter();

	@Override
	public boolean accept(File dir, String name) {
		File file = new File(dir, name);
		return file.canRead() && !file.isHidden();
	}
}
