// Stand-in for kotlin-stdlib's kotlin.text.MatchGroupCollection, which the tree's copy of MatchNamedGroupCollection extends.
package kotlin.text;

public interface MatchGroupCollection {
}
