/*
 * Checks that PathEditorInput.exists reflects whether the file is on disk at the moment of each
 * call, not at construction or when setPath is called.
 */
package ag.leonardo.capitalisatorx.commons.ui.editors;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathEditorInputTest {

	@Test
	void existsFollowsTheFile(@TempDir File dir) throws Exception {
		// The editor inputs start with an empty path and get the real one later.
		PathEditorInput input = new PathEditorInput(new Path(""));
		assertFalse(input.exists());
		File file = new File(dir, "blatt.capx");
		input.setPath(new Path(file.getAbsolutePath()));
		// A path to a file not yet written still reports false; only the write below makes it
		// true.
		assertFalse(input.exists());
		Files.writeString(file.toPath(), "<PersistenceModel/>");
		assertTrue(input.exists());
		Files.delete(file.toPath());
		assertFalse(input.exists());
	}
}
