package unnamed;

public class Layout
{
    // tops of the six text rows of the menu and hi-score screens
    public static final int[] rowY = {24, 42, 66, 82, 106, 122};
}
