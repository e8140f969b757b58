package unnamed;

public interface Entity extends Item {
}
