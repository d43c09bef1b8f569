package unnamed;

public class TrackNames
{
    // the names of the three cars, by cockpitId
    public static final String[] names = {"COUPE", "RALLY", "TRUCK"};
}
