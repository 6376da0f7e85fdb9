package games.helper;

/**
 * GameHelper keeps a field of this type, which it only clears; saved games go through
 * SnapshotLoadTask and SnapshotReadTask.
 */
class SnapshotManager
{
}
