package unnamed;

public class TrackNames
{
    // the names of the tracks, by track index
    public static final String[] names = {"OVAL", "BEND"};
}
