/*
 * Defines a pluggable way to fetch items by type, defaulting to ItemRepository.fetchItems.
 */
package unnamed;

import java.util.List;

public interface ItemSource {
  List<FetchedItem> fetch(String type, boolean includeHeader, boolean silent)
      throws ItemRepository.FetchException;
  ItemSource DEFAULT_SOURCE = ItemRepository::fetchItems;
}
