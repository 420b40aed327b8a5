package hf;

/** What LoginActivity.createMleadsDirectory returns; it returns no value. */
public class DirectoryResult {
}
