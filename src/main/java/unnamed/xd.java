package unnamed;

public interface xd {
}
