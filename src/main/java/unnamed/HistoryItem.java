package unnamed;

public interface HistoryItem extends Item {
}
