package yc;

/**
 * Path finding on the map's cells for NPCs and enemies. A cell is blocked when its tile is 0,
 * any quarter of it is solid, or a building stands on it. find is a breadth-first search with
 * a node budget, so it may only bring the mover closer.
 */
public class FindRound
{
	protected Games game;
	protected short[][] nDir;
	protected int nWidth;
	protected int nHeight;
	protected boolean[] bBlock;
	protected short[] nQueue;
	protected byte[] nFirst;// 每格的第一步方向，-1为未访问
	static final int MAX_NODE = 400;// 搜索上限

	FindRound(Games g, short sx, short sy, short ex, short ey, short[][] dirs, int width, int height)
	{
		game = g;
		nDir = dirs;
		nWidth = width;
		nHeight = height;
	}

	void setMapInit(int[][] nMapData)
	{
		bBlock = new boolean[nWidth * nHeight];
		nQueue = new short[nWidth * nHeight];
		nFirst = new byte[nWidth * nHeight];
		for(int y = 0; y < nHeight; y++)
		{
			for(int x = 0; x < nWidth; x++)
			{
				int t = (nMapData[y][x] >> game.mapInfo[1]) & game.nMask[0];
				bBlock[y * nWidth + x] = t < 1 || (game.mapItem[t * 2 - 1] & 0xf) != 0;
			}
		}
		for(int i = 0; i < game.buildings.size(); i++)
		{
			XObj o = (XObj)game.buildings.elementAt(i);
			bBlock[o.nByteData[1] * nWidth + o.nByteData[0]] = true;
		}
	}

	/**
	 * Returns the first direction (index into nDir) from (sx, sy) toward (ex, ey), or -1 when
	 * no step gets closer.
	 */
	int find(int sx, int sy, int ex, int ey)
	{
		if(sx < 0 || sy < 0 || sx >= nWidth || sy >= nHeight)
		{
			return -1;
		}
		for(int i = 0; i < nFirst.length; i++)
		{
			nFirst[i] = -1;
		}
		int head = 0;
		int tail = 0;
		int best = -1;
		int bestDist = Math.abs(ex - sx) + Math.abs(ey - sy);
		nQueue[tail++] = (short)(sy * nWidth + sx);
		nFirst[sy * nWidth + sx] = 4;
		while(head < tail && head < MAX_NODE)
		{
			int c = nQueue[head++];
			int cx = c % nWidth;
			int cy = c / nWidth;
			for(int d = 0; d < nDir.length; d++)
			{
				int nx = cx + nDir[d][0];
				int ny = cy + nDir[d][1];
				if(nx < 0 || ny < 0 || nx >= nWidth || ny >= nHeight)
				{
					continue;
				}
				int n = ny * nWidth + nx;
				byte first = nFirst[c] == 4 ? (byte)d : nFirst[c];
				if(nx == ex && ny == ey)
				{
					return first;
				}
				if(nFirst[n] != -1 || bBlock[n])
				{
					continue;
				}
				nFirst[n] = first;
				nQueue[tail++] = (short)n;
				int dist = Math.abs(ex - nx) + Math.abs(ey - ny);
				if(dist < bestDist)
				{
					bestDist = dist;
					best = first;
				}
			}
		}
		return best;
	}
}
