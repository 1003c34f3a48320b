package top.zibin.luban;

/**
 * Stand-in for Luban's {@code CompressionPredicate}: whether the image at path is to be compressed.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
