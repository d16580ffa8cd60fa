// Stand-in for Luban's CompressionPredicate (top.zibin.luban; no API-compatible version is served).
package top.zibin.luban;

public interface CompressionPredicate {

    /**
     * @return true where the file at path is to be compressed
     */
    boolean apply(String path);
}
