/*
 * Marker interface that adds nothing to Item and only gives the type a second name.
 */
package unnamed;

public interface AdapterItem extends Item {
}
